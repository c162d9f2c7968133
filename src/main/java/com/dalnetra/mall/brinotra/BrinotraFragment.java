/*
 * Shows an indoor mall map with floor switching, taps on map points, search results, and Bluetooth
 * or Wi-Fi positioning, and opens store-detail and route screens from it. After the views bind,
 * afterview reads stored settings, initMapView loads the building and the current floor,
 * initLocation prepares the positioning service, and request(tagFloor) fetches the floor list.
 * Network replies come back through mHandler and are sent by tag to response, which either fills
 * the floor grid or opens a store dialog for ClickPoint. The fields fid, mid, mapAreaId, myPoint
 * and ClickPoint carry state between taps, search results, location callbacks and the route
 * launch, so each must be set before the request or dialog that reads it.
 */
package com.dalnetra.mall.brinotra;

import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.R;
import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.bluetooth.bean.BrinotraLocServerBeaconInfo;
import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.interfaces.OnLocationDataChangeListener;
import com.brivono.sdk.util.BrinotraLocationEnum;
import com.brivono.sdk.wifi.bean.ServerApInfo;
import com.brinotra.map.MapView;
import com.brinotra.map.bean.Poi;
import com.brinotra.map.config.AppContext;
import com.brinotra.map.config.Config;
import com.brinotra.map.interfaces.OnMapLoadListener;
import com.brinotra.map.interfaces.OnPoiChangedListener;
import com.dalnetra.mall.BaseFragment;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.FileUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.photopicker.widget.CustomeProgressDialog;
import com.dalnetra.mall.brinotra.adapter.FloorAdapter;
import com.dalnetra.mall.model.MapFloor;
import com.dalnetra.mall.model.MapMall;
import com.dalnetra.mall.model.MapMallFloor;
import com.dalnetra.mall.ui.merchant.MallInfoActivity_;
import com.dalnetra.mall.widget.BlueToothUtil;
import com.dalnetra.mall.widget.NoScrollGirdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_brinotra)
public class BrinotraFragment extends BaseFragment {
    @ViewById(R.id.fg_map)
    MapView mapView;

    @ViewById(R.id.fm_bottom)
    LinearLayout mBottom;
    @ViewById(R.id.fm_floor)
    View fm_floor;
    @ViewById(R.id.fm_floor_num)
    TextView mNum;

    @ViewById(R.id.fm_gv)
    NoScrollGirdView gv;
    @ViewById(R.id.fm_close)
    ImageView close;
    @ViewById(R.id.fm_location)
    ImageView locationImg;

    @ViewById(R.id.fm_location_bg)
    ImageView locationImgbg;

    @ViewById(R.id.map_search)
    View search;
    @ViewById(R.id.map_search_text)
    View search_text;
    @ViewById(R.id.map_name)
    TextView name;

    /**
     * Map container: hideBackground shows it once the map is ready and hides it when loading
     * fails.
     */
    @ViewById(R.id.layout)
    View layout;

    /**
     * Current floor id as a numeric string, so "0" shows as F1 in getFloor. Location fixes, floor
     * picks and search results change it, and every floor map and shop request uses it.
     */
    private String fid = "0";
    /**
     * Mall id taken from stored settings in initMapView; onResume compares it with the stored
     * value to detect a change of mall.
     */
    private String mid = "";
    private boolean isDebug = false;
    private boolean islocation = false; //标识当前定位状态
    /**
     * Read once in afterview and passed to the positioning config, but only for the Wi-Fi location
     * type.
     */
    private double mapAngle;
    CustomeProgressDialog processingDialog; //进度加载

    /**
     * Stays null until a position arrives, so the route screen gets an empty start point until
     * then.
     */
    MapPoint myPoint;           //定位点的坐标
    /**
     * Set from a tapped point or a search result. It is sent with the shop request and passed to
     * the route screen.
     */
    String mapAreaId = "";      //选中点的地图区域id

    /**
     * A non-empty ctId is highlighted again in onMapReady each time a floor map finishes loading.
     */
    String ctId = "";           // 搜索点
    String enx = "";
    String eny = "";

    PublicDialog pdialog;

    BottomDialog dialog;

    /**
     * Passed to BrinotraLocationConfig.setMid in initLocation.
     */
    String brinotraId;

    String baseUrl;

    /**
     * Serialized to JSON and handed to the route screen, and also feeds the floor grid adapter.
     */
    List<MapFloor> mapFloorList;

    /**
     * End point for the dialogs. It must be set before request(tagMap), because the shop reply
     * reads it when it opens the dialog.
     */
    MapPoint ClickPoint;

    String searchname;

    @AfterViews
    void afterview() {
        // The stored "brinotra_angle" must be numeric. An empty value makes parseDouble throw.
        mapAngle = Double.parseDouble(util.getData("brinotra_angle", "").toString());

        brinotraId = util.getData("brinotra_id", "").toString();

        // Map setup fills mid and baseUrl. The floor request and every later floor reload depend
        // on these values.
        initMapView();  //初始化当前地图

        initLocation();

        mNum.setText(getFloor(fid));

        // Starting with an empty list means the floor toggle animates the grid instead of fetching
        // again. The floor reply replaces this list.
        mapFloorList = new ArrayList<>();

        request(tagFloor);
    }

    @Click({R.id.fm_floor, R.id.fm_location, R.id.btn_zoomout, R.id.btn_zoomin, R.id.map_search, R.id.map_search_text})
    void click(View v) {
        // A click is accepted only if more than MIN_CLICK_DELAY_TIME has passed since the last
        // accepted click. Rejected clicks do not move lastClickTime, so rapid taps cannot extend
        // the delay.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    /**
     * Handles one accepted click by view id. The zoom buttons halve or double the current zoom
     * level; for example, level 4 becomes 2 or 8.
     */
    private void onNoDoubleClick(View v) {
        //楼层控制
        if (v.getId() == R.id.fm_floor) {
            // The floor label's visibility marks the panel as closed. A tap swaps the label for
            // the close icon and the floor grid, and the next tap swaps them back.
            if (mNum.getVisibility() == View.VISIBLE) {
                mNum.setVisibility(View.INVISIBLE);
                close.setVisibility(View.VISIBLE);
                gv.setVisibility(View.VISIBLE);

                fm_floor.setBackgroundResource(R.drawable.common_grey_line2);

                // Since afterview starts the list empty, it is null only when the floor reply
                // carried no list. In that case the floors are fetched again instead of animating
                // the grid.
                if (mapFloorList == null) {
                    request(tagFloor);
                } else {
                    startAnim();
                }

            } else {
                mNum.setVisibility(View.VISIBLE);
                close.setVisibility(View.INVISIBLE);
                gv.setVisibility(View.GONE);
                fm_floor.setBackgroundResource(R.drawable.common_round_grey_line);
            }
        }

        //定位
        if (v.getId() == R.id.fm_location) {
            LogUtil.logE(context, util.getData("location_type", "").toString());
            //蓝牙定位
            if ("1".equals(util.getData("location_type", "").toString())) {
                if (!BlueToothUtil.isOpenBluethoot()) {
                    ToastUtil.show(context, "定位失败, 未开启蓝牙");
                    return;
                }
                //Wifi定位
            } else if ("2".equals(util.getData("location_type", "").toString())) {
                if (!BlueToothUtil.isWiFiActive(context)) {
                    ToastUtil.show(context, "定位失败, 未开启WIFI");
                    return;
                }
            } else {
                // Any other location type returns silently. initLocation also sets up no service
                // for such a type.
                return;
            }


            // islocation stops a second start while an attempt is running. stopLocation clears it
            // on a result, a timeout or a callback.
            if (!islocation) {
                islocation = true;
                locationImg.setImageResource(R.drawable.jiaz);
                locationImgbg.setVisibility(View.VISIBLE);

                Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_loading);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                locationImg.startAnimation(operatingAnim);

                ToastUtil.show(context, "正在定位您的位置，请稍后...");

                BrinotraLocation.getInstance().startNavBrinotraLocation(locationDataChangeListener);
                // The timeout is armed right after positioning starts. The position callbacks
                // cancel the timer when they report.
                setLocationInfo();
            }

        }

        //缩小
        if (v.getId() == R.id.btn_zoomout && mapView != null)
            mapView.zoom(mapView.getZoomLevel() / 2, null, null);

        //放大
        if (v.getId() == R.id.btn_zoomin && mapView != null)
            mapView.zoom(mapView.getZoomLevel() * 2, null, null);

        //搜索
        if (v.getId() == R.id.map_search) {
            // Both search views open the same screen. Request code 10002 is the one
            // onActivityResult checks.
            BrinotraSearchActivity_.intent(getActivity()).startForResult(10002);
            ToActivityAnim();
        }

        if (v.getId() == R.id.map_search_text) {
            BrinotraSearchActivity_.intent(getActivity()).startForResult(10002);
            ToActivityAnim();
        }
    }

    //定位 实现监听事件
    private OnLocationDataChangeListener locationDataChangeListener = new OnLocationDataChangeListener() {
        @Override
        public void onScanBeaconList(List<BrinotraLocServerBeaconInfo> mServerBeaconInfoList, String str) {
            // Turns each scanned beacon into a JSON object for the map's beacon overlay.
            LogUtil.logE(context, "定位＋onScanBeaconList:" + str);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mServerBeaconInfoList.size(); i++) {
                BrinotraLocServerBeaconInfo locBean = mServerBeaconInfoList.get(i);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("rssi", locBean.getRssi());
                    jsonObject.put("minor", locBean.getMinor());
                    jsonObject.put("x", locBean.getBeanconX());
                    jsonObject.put("y", locBean.getBeanconY());
                    jsonObject.put("fid", locBean.getFid());
                    jsonObject.put("mid", locBean.getMid());
                    jsonObject.put("major", locBean.getMajor());
                    // The put runs inside the try block, so a beacon whose fields fail to
                    // serialize is left out of the array and the others are still drawn.
                    jsonArray.put(jsonObject);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            //绘制扫描到的信标点
            mapView.drawScanBeaconIcon(jsonArray, str);
        }

        @Override
        public void onScanAPList(List<ServerApInfo> arg0, String arg1) {

        }

        @Override
        public void onLocationInertialChanged(float x, float y) {
        }

        @Override
        public void onLocationChanged(BrinotraLocationEnum.BrinotraLocationStatus locationStatus, BrinotraLocInfo locInfo) {
            // Any location result ends the spinner and cancels the timeout, so a late timer tick
            // does not show the timeout message.
            stopLocation();

            if (timer != null)
                timer.cancel();

            if (locationStatus == BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_OK) {
                LogUtil.logE(context, "定位＋onLocationChanged" + locInfo.getX() + locInfo.getY() + "楼层=" + locInfo.getFid() + "MallID===" + locInfo.getMallID());

                // A good fix moves the view to the reported floor. It updates the label, reloads
                // that floor's map, records myPoint as the route start and draws the position
                // icon.
                fid = locInfo.getFid() + "";

                mNum.setText(getFloor(fid));

                //加载地图 定位
                mapView.lodMapByUrl(fid, baseUrl + "/map/api/map_down.svg?mallId=" + mid + "&floorId=" + fid);

                myPoint = new MapPoint((float) locInfo.getX(), (float) locInfo.getY(), fid);

                mapView.drawNavIcon((float) locInfo.getX(), (float) locInfo.getY());
            } else {
                ToastUtil.show(context, "定位失败");
            }
        }

        @Override
        public void onLocation(float x, float y, String fid) {
            //设置箭头或者点的位置
            stopLocation();

            if (timer != null)
                timer.cancel();

            LogUtil.logE(context, "定位＋onLocationX=" + x + "Y=" + y + "楼层=" + fid);
            // This fid is the callback parameter, not the field. The point records the reported
            // floor, but the shown floor does not change.
            myPoint = new MapPoint(x, y, fid + "");

            mapView.drawInertialIcon(x, y);
        }

        @Override
        public void onAngleChanged(float angle) {
            LogUtil.logE(context, "定位＋onAngleChanged" + angle);
            //根据当前角度绘制方向图标
            mapView.drawAngleIcon(angle);
        }
    };

    //初始化定位实例
    private void initLocation() {
        // Context, debug flag and mall id are set on the config before initService picks the
        // algorithm.
        BrinotraLocationConfig.setContext(context);
        BrinotraLocationConfig.setDebug(isDebug);
        BrinotraLocationConfig.setMid(brinotraId);

        if ("1".equals(util.getData("location_type", "").toString())) {
            BrinotraLocation.getInstance().initService(BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_BT);          //设置定位算法实现
        } else if ("2".equals(util.getData("location_type", "").toString())) {
            // The map angle is passed only for Wi-Fi positioning, before its service starts.
            BrinotraLocationConfig.setAngle(mapAngle);
            BrinotraLocation.getInstance().initService(BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_GARVOTRO);
        }
    }

    //初始化地图数据
    private void initMapView() {
        baseUrl = "http://api.mallmap.example:19999";

        mid = util.getData("mall_id", "").toString();

        // AppContext is set up with the current mall id before any map is loaded.
        AppContext.init(context, mid, isDebug);

        // Colors are ARGB literals with full alpha.
        Config.MapViewBackgroundColor = 0xffffffff;

        Config.KMapViewHighlightBorderColor = 0xffff0000;

        Config.KMapViewPoiNameColor = 0xff000000;

        mapView.setLocationIconResId(com.brinotra.map.R.drawable.ic_map_arrow_2x);

        mapView.setAreaDrawer(new MyAreaDrawer());

        //设置地图手势监听
        mapView.setOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Touch coordinates are rounded to whole pixels for the Point passed to the map's
                // hit test.
                int x = Math.round(e.getX());
                int y = Math.round(e.getY());
                //选中某个区域
                mapView.setClickPoiOnScreen(new Point(x, y));
                return true;
            }
        });

        //监听地图点监听
        mapView.setOnPoiChangedListener(new OnPoiChangedListener() {
            @Override
            public void onPoiChanged(Poi poi, Point point, boolean b) {
                // Every new point choice first clears earlier icons, highlights, paths and the
                // search label.
                clearMap();

                clearName();

                // A point with an empty type only clears the map and opens no dialog.
                if (!TextUtils.isEmpty(poi.getType().toString())) {

                    // ClickPoint and mapAreaId are stored first, because the shop request and the
                    // later dialog both read them.
                    ClickPoint = new MapPoint(poi.getX(), poi.getY(), fid);

                    mapAreaId = poi.getMapAreaId();

                    //商家
                    if ("merchant".equals(poi.getType().toString())) {
                        // For stores, the dialog opens only after the shop reply arrives, through
                        // response and addBottomView.
                        request(tagMap);
                    }
                    //停车场
                    else if ("parking".equals(poi.getType().toString())) {
                        // Non-store types open the simple dialog at once with a fixed title and
                        // the current floor label. Types not listed here open nothing.
                        addBottom(poi.getName(), "停车场   " + getFloor(fid), null, ClickPoint);
                    }
                    //楼梯
                    else if ("stair".equals(poi.getType().toString())) {
                        addBottom("楼梯", "公共设施   " + getFloor(fid), null, ClickPoint);
                    }
                    //电梯
                    else if ("elevator".equals(poi.getType().toString())) {
                        addBottom("电梯", "公共设施   " + getFloor(fid), null, ClickPoint);
                    }
                    //洗手间
                    else if ("toilet".equals(poi.getType().toString())) {
                        addBottom("洗手间", "公共设施   " + getFloor(fid), null, ClickPoint);
                    }
                    //服务台
                    else if ("service".equals(poi.getType().toString())) {
                        addBottom("服务台", "公共设施   " + getFloor(fid), null, ClickPoint);
                    }
                    //收银台
                    else if ("cashier".equals(poi.getType().toString())) {
                        addBottom("收银台", "公共设施   " + getFloor(fid), null, ClickPoint);
                    }
                    //扶梯
                    else if ("escalator".equals(poi.getType().toString())) {
                        addBottom("扶梯", "公共设施   " + getFloor(fid), null, ClickPoint);
                    }
                }
            }
        });

        //监听地图加载
        mapView.setOnMapLoadListener(new OnMapLoadListener() {
            @Override
            public void onMapError(OnMapLoadListener.TMapError tMapError) {
                // The dialog is dismissed only while the activity is alive and the dialog is
                // showing.
                if (!context.isFinishing() && processingDialog != null && processingDialog.isShowing())
                    processingDialog.dismiss();

                // Shows the retry message; its click listener reloads the map through initMapView.
                hideBackground(false, "地图加载失败,请点击重试");
            }

            @Override
            public void onMapPrepare() {
                // A new progress dialog is created only if none is showing, so repeated prepare
                // events do not stack dialogs.
                if (processingDialog == null || !processingDialog.isShowing()) {
                    processingDialog = new CustomeProgressDialog(context);
                    processingDialog.show();
                }
            }

            @Override
            public void onMapReady() {
                if (!context.isFinishing() && processingDialog != null && processingDialog.isShowing())
                    processingDialog.dismiss();

                hideBackground(true, null);

                // Reapplies the search highlight so a store picked from search stays marked after
                // its floor loads.
                if (!TextUtils.isEmpty(ctId))
                    mapView.setPoisHighlightByIds(new String[]{ctId}, fid);
            }
        });

        //加载不同楼层地图
        mapView.loadBuildingByUrl(mid, fid, baseUrl + "/map/api/mall_map.json?mallId=" + mid, baseUrl + "/map/api/map_down.svg?mallId=" + mid + "&floorId=" + fid);
    }

    @Override
    public void onResume() {
        super.onResume();
        //切换园区的
        if (!mid.equals(util.getData("mall_id", "").toString())) {
            // When the stored mall id has changed, the cached map files are deleted, the map is
            // cleared, and the view resets to floor "0" before the new mall's map and floors are
            // loaded.
            clearDate();
            clearMap();
            clearName();
            mid = util.getData("mall_id", "").toString();
            fid = "0";
            mNum.setText(getFloor(fid));
            initMapView();  //初始化当前地图
            request(tagFloor);
        }
    }

    /**
     * Opens the store dialog. One callback opens the store detail screen for a ctId; the other
     * opens the route screen to a point.
     */
    @UiThread
    void addBottomView(MapMall mapMall, MapPoint point) {

        BottomDialog.chooseType choose = new BottomDialog.chooseType() {
            @Override
            public void back(String ctId) {
                dialog.dismiss();
                clearMap();

                // The dialog is dismissed and the map cleared before leaving, so the map is clean
                // when the user comes back.
                MallInfoActivity_.intent(context).ctId(ctId).start();

                ToActivityAnim();
            }

            @Override
            public void back(MapPoint point, String name) {
                dialog.dismiss();
                clearMap();

                // The route starts at myPoint, or at an empty string if there is no fix yet, and
                // passes the floor list, current floor and mall id.
                BrinotraPathActivity_.intent(context)
                        .pointS(myPoint == null ? "" : JSON.toJSONString(myPoint))
                        .startName("我的位置")
                        .pointE(JSON.toJSONString(point))
                        .endName(name)
                        .floor(JSON.toJSONString(mapFloorList))
                        .fid(fid)
                        .mid(mid)
                        .isStart(mapAreaId)
                        .start();

                ToActivityAnim();
            }
        };

        dialog = new BottomDialog(context, mapMall, point, choose);
        dialog.showDialog();
    }

    /**
     * Opens the simple dialog for facilities such as toilets or lifts, with only a route action.
     */
    @UiThread
    void addBottom(String name, String floor, String logPic, MapPoint point) {

        PublicDialog.choosePath choose = new PublicDialog.choosePath() {
            @Override
            public void back(MapPoint point, String name) {
                pdialog.dismiss();
                clearMap();

                // Matches the store route launch, except that isStart here is the floor id joined
                // to mapAreaId rather than mapAreaId alone.
                BrinotraPathActivity_.intent(context)
                        .pointS(myPoint == null ? "" : JSON.toJSONString(myPoint))
                        .startName("我的位置")
                        .pointE(JSON.toJSONString(point))
                        .endName(name)
                        .floor(JSON.toJSONString(mapFloorList))
                        .fid(fid)
                        .mid(mid)
                        .isStart(fid + mapAreaId)
                        .start();
                ToActivityAnim();
            }
        };
        pdialog = new PublicDialog(context, name, floor, logPic, point, choose);
        pdialog.showDialog();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every result, including ones with other request codes or no data.
        clearMap();

        // requestCode标示请求的标示
        if (requestCode == 10002 && data != null) {
            // A result with an "id" is a facility category search. A result without one carries a
            // chosen store with its floor, area and coordinates.
            if (!TextUtils.isEmpty(data.getStringExtra("id"))) {
                searchname = data.getStringExtra("name");
                search.setVisibility(View.GONE);
                search_text.setVisibility(View.VISIBLE);
                name.setText("   " + searchname);
                search(data.getStringExtra("id"));
            } else {
                mapAreaId = data.getStringExtra("mapAreaId");
                fid = data.getStringExtra("relId");
                ctId = data.getStringExtra("ctId");
                enx = data.getStringExtra("enx");
                eny = data.getStringExtra("eny");
                // The floor label is updated from relId, which getFloor parses as an integer.
                mNum.setText(getFloor(fid));
                searchname = data.getStringExtra("ctName");

                search.setVisibility(View.GONE);
                search_text.setVisibility(View.VISIBLE);
                name.setText("   " + searchname);

                // Float.parseFloat throws if enx or eny is missing or not numeric.
                ClickPoint = new MapPoint(Float.parseFloat(enx), Float.parseFloat(eny), fid);

                // The store is highlighted and its floor loaded; onMapReady highlights it again
                // once loading ends.
                mapView.setPoisHighlightByIds(new String[]{ctId}, fid);

                mapView.lodMapByUrl(fid, baseUrl + "/map/api/map_down.svg?mallId=" + mid + "&floorId=" + fid);

                // The shop reply then opens the store dialog at ClickPoint.
                request(tagMap);
            }
        }
    }

    /**
     * Maps category codes "1" to "6" to map point types and focuses them. Any other code just
     * leaves the cleared map.
     */
    public void search(String type) {
        clearMap();

        //type   1:洗手间 2:电梯 3:扶梯 4:收银台 5:服务台 6:出口
        //搜索厕所
        if (type.equals("1")) mapView.setPoiFocus(Poi.TPoiType.toilet, true);
        //搜索电梯
        if (type.equals("2")) mapView.setPoiFocus(Poi.TPoiType.elevator, true);
        //搜索扶梯
        if (type.equals("3")) mapView.setPoiFocus(Poi.TPoiType.escalator, true);
        //搜索收银台
        if (type.equals("4")) mapView.setPoiFocus(Poi.TPoiType.cashier, true);
        //搜索服务台
        if (type.equals("5")) mapView.setPoiFocus(Poi.TPoiType.service, true);
        //搜索出口
        if (type.equals("6")) mapView.setPoiFocus(Poi.TPoiType.EEnd, true);
    }

    /**
     * Resets the search bar to its empty state: the search entry shows and the result label hides.
     */
    private void clearName() {
        searchname = "";
        search.setVisibility(View.VISIBLE);
        search_text.setVisibility(View.GONE);
    }

    /**
     * Removes every overlay drawn by taps, searches, routes and positioning, and turns off point
     * focus.
     */
    public void clearMap() {
        mapView.clearAllIcon();
        mapView.setPoiFocus(Poi.TPoiType.none, false);
        mapView.drawPopImage(false, null);
        mapView.clearAllHighlight();
        mapView.clearPath();
        mapView.clearMark();
        mapView.clearNavIcon();
    }

    /**
     * Deletes the cached map directory so the next mall's maps are not served from another mall's
     * files.
     */
    void clearDate() {
        String dirPath = ConstantHelperUtil.SD_MAP;

        File path = new File(dirPath);

        if (path != null)
            FileUtil.deleteFile(path);
    }

    //网络加载数据
    final String tagMap = "TagMap";     //商家
    final String tagFloor = "TagFloor"; //获取商场楼层列表

    /**
     * Builds the POST body by tag. The shop request needs mid, fid and mapAreaId set beforehand;
     * the floor request needs only mid.
     */
    void request(String tag) {
        Map<String, Object> map = new HashMap<>();

        String url = null;

        if (TextUtils.equals(tagMap, tag)) {
            map.put("mallId", mid);
            map.put("floor", fid);
            map.put("mapAreaId", mapAreaId);
            url = "/map/api/shop.json";
        } else if (TextUtils.equals(tagFloor, tag)) {
            map.put("mallId", mid);
            url = "/map/api/mall_map.json";
        }
        // The tag goes along with the request, and mHandler gets it back so response can tell the
        // replies apart.
        new RequestTaskManager().requestDataByPost(context, true, url, tag, map, mHandler);
    }

    MyRequestHandler mHandler = new MyRequestHandler() {
        @Override
        public void onSuccess(Object result, String value, String tag) {
            // An empty reply shows a "no store data" toast and parses nothing.
            if (!TextUtils.isEmpty(result.toString()))
                response(result.toString(), tag);
            else
                ToastUtil.show(context, "查询不到商户数据");
        }

        @Override
        public void onFailure(Object result, String tag, String errorCode) {
            new ErrorCodeUtil(context).toErrorCode(errorCode, result.toString());
        }
    };

    void response(String result, String tag) {
        if (tag.equals(tagMap)) {
            // The shop reply is parsed into a MapMall and shown for ClickPoint, which was set
            // before the request was sent.
            MapMall mm = JSON.parseObject(result, MapMall.class);

            addBottomView(mm, ClickPoint);
        } else if (tag.equals(tagFloor)) {

            MapMallFloor mapMallFloor = JSON.parseObject(result, MapMallFloor.class);

            // Replaces the floor list used by the grid and the route screen. The grid adapter is
            // rebuilt on every floor reply.
            mapFloorList = mapMallFloor.getFloorList();

            FloorAdapter adapter = new FloorAdapter(context, mapFloorList, click);

            gv.setAdapter(adapter);
        }
    }

    FloorAdapter.OnClickFloor click = new FloorAdapter.OnClickFloor() {
        @Override
        public void back(String position) {
            clearName();
            clearMap();
            mNum.setVisibility(View.VISIBLE);
            mNum.setText(getFloor(position));
            close.setVisibility(View.INVISIBLE);
            gv.setVisibility(View.GONE);
            fid = position;
            mapView.lodMapByUrl(fid, baseUrl + "/map/api/map_down.svg?mallId=" + mid + "&floorId=" + fid);
            fm_floor.setBackgroundResource(R.drawable.common_round_grey_line);

            BrinotraLocation.getInstance().stopNavBrinotraLocation();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Positioning stops whenever the fragment is paused; the user has to start it again with
        // the location button.
        BrinotraLocation.getInstance().stopNavBrinotraLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the positioning service with the fragment.
        BrinotraLocation.getInstance().onDestroy();
    }

    void startAnim() {
        // The grid grows from 20% to full size over 300 ms, anchored at its top-left corner.
        ScaleAnimation sa = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
        sa.setDuration(300);
        gv.setAnimation(sa);
        sa.start();
    }

    private String getFloor(String floor) {
        // Non-negative ids become F plus one and negative ids drop the sign: "0" gives F1, "2"
        // gives F3, "-1" gives B1. Text that is not numeric throws NumberFormatException.
        return Integer.parseInt(floor) >= 0 ? "F" + (Integer.parseInt(floor) + 1) : "B" + floor.substring(1, floor.length());
    }

    @UiThread
    void hideBackground(boolean flag, String result) {
        // true means the map loaded: the container shows and the loading state clears. false hides
        // the container and shows the message with a retry that runs initMapView again.
        if (flag) {
            layout.setVisibility(View.VISIBLE);
            setLoadingResult(false, null, 0, null);
        } else {
            layout.setVisibility(View.GONE);
            setLoadingResult(true, result, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.logE(context, "重新加载地图");
                    initMapView();
                }
            });
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // Resets the location button: the flag clears, the spin stops and the idle icon returns.
        islocation = false;
        locationImg.clearAnimation();
        locationImgbg.setVisibility(View.GONE);
        locationImg.setImageResource(R.drawable.ic_loation_map_use);
    }

    /**
     * 定位超时计时器
     */
    Timer timer;

    /**
     * Location timeout. The task runs at once and then every 1000 ms, counting 10 down to 0, so it
     * expires on its tenth run, about 9 seconds after start. The timeout message appears only if
     * the attempt is still running.
     */
    void setLocationInfo() {
        // A new Timer is made for each attempt and replaces the field, so the callbacks cancel
        // only the latest one.
        timer = new Timer();

        TimerTask task = new TimerTask() {
            int time = 10;

            @Override
            public void run() {
                time--;
                if (time <= 0) {
                    timer.cancel();
                    // The task runs on the timer's thread. It checks islocation so a result that
                    // arrived just before the last tick shows no timeout message.
                    if (islocation)
                        setMessage();
                }
            }
        };

        timer.schedule(task, 0, 1000);
    }

    /**
     * Posted to the main thread because it changes views. It resets the button and stops the
     * positioning service.
     */
    @UiThread
    void setMessage() {
        stopLocation();
        ToastUtil.show(context, "定位超时，请稍后再试");
        BrinotraLocation.getInstance().stopNavBrinotraLocation();
    }

}
