/*
 * Shows an indoor mall map and works in one of three modes, chosen from the launch extras: picking
 * a point, drawing a route between two given points, or showing a merchant's location. Every tap
 * goes through the map view's poi listener. In pick mode a tapped poi is returned to the caller as
 * the activity result. A floor list fetched over the network feeds a floor picker that reloads the
 * map per floor. Bluetooth or Wi-Fi positioning, chosen by the stored "location_type", updates the
 * user's point and plans a route to mallPoint. A ten-second timer ends a location attempt that
 * gets no answer.
 */
package com.dalnetra.mall.brinotra;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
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
import com.brinotra.route.PointInfo;
import com.brinotra.route.Route;
import com.brinotra.route.RouteListener;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.photopicker.widget.CustomeProgressDialog;
import com.dalnetra.mall.brinotra.adapter.FloorAdapter;
import com.dalnetra.mall.model.MapFloor;
import com.dalnetra.mall.model.MapMallFloor;
import com.dalnetra.mall.widget.BlueToothUtil;
import com.dalnetra.mall.widget.NoScrollGirdView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择地点-控制器
 *
 */
@EActivity(R.layout.activity_choose_point)
public class ChoosePointActivity extends BaseActivity {
    /**
     * Launch extras. startp and endp are JSON points with x, y and fid; mallfloor is JSON with
     * ctId, enx, eny and relId; fid must parse as an integer for getFloor.
     */
    @Extra
    String startp, endp, type, mid, fid, mallfloor, floor;
    /**
     * Stays null until the floor request answers, and the floor button asks for it again while it
     * is null.
     */
    List<MapFloor> mapFloorList;
    @ViewById(R.id.cp_map)
    MapView mapView;
    @ViewById(R.id.cp_floor)
    View cp_floor;
    @ViewById(R.id.cp_floor_num)
    TextView mNum;
    @ViewById(R.id.cp_close)
    ImageView close;
    @ViewById(R.id.cp_gv)
    NoScrollGirdView gv;
    @ViewById(R.id.cp_location)
    ImageView cpImg;
    @ViewById(R.id.cp_location_bg)
    ImageView cpImgbg;
    /**
     * One dialog is shared by map loading and route search, and every dismiss checks that it
     * exists, is showing and the activity is still alive.
     */
    CustomeProgressDialog processingDialog;
    /**
     * Set by setLocationInfo for each location attempt and cancelled either when it times out or
     * when the first location callback arrives.
     */
    Timer timer;
    /**
     * Id of the poi to highlight once the map is ready; it stays empty unless mallfloor was given.
     */
    String ctId = "";
    /**
     * Route destination, set from endp in navigation mode or from mallfloor in merchant mode;
     * location callbacks only search when it is set.
     */
    MapPoint mallPoint;
    MapPoint myPoint;
    String baseUrl = "";
    String brinotraId = "";// 地图id
    boolean isNat = true;// true:取点false:导航
    double mapAngle;
    boolean isMall = true;
    /**
     * Makes search show the progress dialog only for the first route, so later updates from
     * location callbacks replot without a dialog.
     */
    boolean isFristPath = true;
    /**
     * True while a location attempt is running; it blocks a second start and lets the timeout act
     * only if no result came.
     */
    boolean islocation = false;
    /**
     * Floor picker callback: position is the chosen floor id. It becomes fid, the label shows its
     * floor name, the grid closes and that floor's SVG loads. Navigation positioning is also
     * stopped, so an old position is not drawn on the new floor.
     */
    FloorAdapter.OnClickFloor click = new FloorAdapter.OnClickFloor() {

        @Override
        public void back(String position) {
            mNum.setVisibility(View.VISIBLE);
            mNum.setText(getFloor(position));
            close.setVisibility(View.INVISIBLE);
            gv.setVisibility(View.GONE);
            fid = position;
            mapView.lodMapByUrl(
                    fid,
                    baseUrl + "/map/api/map_down.svg?mallId=" + mid
                            + "&floorId=" + fid);
            cp_floor.setBackgroundResource(R.drawable.common_round_grey_line);
            BrinotraLocation.getInstance().stopNavBrinotraLocation();

        }
    };

    /**
     * Reads the map angle and map id from preferences, then picks the mode. If startp, endp, type
     * and the map id are all present, it switches to navigation (isNat false) with endp as the
     * destination. A non-empty mallfloor then sets the highlight id and destination from its own
     * keys, and the title that is set last wins. The map is set up before the location SDK is set
     * up.
     */
    @AfterViews
    void afterview() {
        mapAngle = Double
                .parseDouble(spUtil.getData("brinotra_angle", "").toString());
        brinotraId = spUtil.getData("brinotra_id", "").toString();
        setTitle("选择地点");
        setBackListener(imgBack);
        setBottomLineVisible(true);
        mNum.setText(getFloor(fid));
        baseUrl = "http://api.mall-service.example:19999";
        request(tagFloor);
        if (!TextUtils.isEmpty(startp) && !TextUtils.isEmpty(endp)
                && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(brinotraId)) {
            setTitle("导航线路");
            com.alibaba.fastjson.JSONObject jo = JSON.parseObject(endp);
            mallPoint = new MapPoint(Float.parseFloat(jo.getString("x")),
                    Float.parseFloat(jo.getString("y")), jo.getString("fid"));
            isNat = false;
        }
        if (!TextUtils.isEmpty(mallfloor)) {
            setTitle("商户地图");
            com.alibaba.fastjson.JSONObject jo = JSON.parseObject(mallfloor);
            ctId = jo.getString("ctId");
            mallPoint = new MapPoint(Float.parseFloat(jo.getString("enx")),
                    Float.parseFloat(jo.getString("eny")), jo.getString("relId"));

        }

        initMapView();
        initLocation();
    }

    @Click({R.id.cp_floor, R.id.cp_zoomout, R.id.cp_zoomin, R.id.cp_location})
    void click(View v) {
        // Debounce: a click passes only when more than MIN_CLICK_DELAY_TIME ms have gone by since
        // the last one that passed.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    /**
     * Each click is handled by view id, and a single view matches at most one branch.
     */
    private void onNoDoubleClick(View v) {
        if (v.getId() == R.id.cp_floor) {
            // A visible floor label means the picker is closed. This branch opens it and fetches
            // the floor list on first use. When the list is already loaded it only plays the grow
            // animation.
            if (mNum.getVisibility() == View.VISIBLE) {
                mNum.setVisibility(View.INVISIBLE);
                close.setVisibility(View.VISIBLE);
                gv.setVisibility(View.VISIBLE);
                cp_floor.setBackgroundResource(R.drawable.common_grey_line2);
                if (mapFloorList == null) {
                    request(tagFloor);
                } else {
                    startAnim();
                }
            } else {
                mNum.setVisibility(View.VISIBLE);
                close.setVisibility(View.INVISIBLE);
                gv.setVisibility(View.GONE);
                cp_floor.setBackgroundResource(R.drawable.common_round_grey_line);
            }
        }
        if (v.getId() == R.id.cp_location) {
            // "1" means Bluetooth and "2" means Wi-Fi positioning. Any other value, empty
            // included, ignores the button without a message.
            if ("1".equals(spUtil.getData("location_type", "").toString())) {
                if (!BlueToothUtil.isOpenBluethoot()) {
                    ToastUtil.show(context, "定位失败, 未开启蓝牙");
                    return;
                }
            } else if ("2".equals(spUtil.getData("location_type", "")
                    .toString())) {
                if (!BlueToothUtil.isWiFiActive(context)) {
                    ToastUtil.show(context, "定位失败, 未开启WIFI");
                    return;
                }
            } else {
                return;
            }
            // Only one attempt runs at a time: start the spinner, start SDK positioning, then
            // start the ten-second timeout.
            if (!islocation) {
                startLocation();
                ToastUtil.show(context, "正在定位您的位置，请稍后...");
                BrinotraLocation.getInstance().startNavBrinotraLocation(
                        locationDataChangeListener);
                setLocationInfo();
            }
        }
        // The zoom-out button halves the zoom level and the zoom-in button doubles it, so a level
        // of 4 goes to 2 or to 8.
        if (v.getId() == R.id.cp_zoomout && mapView != null) {
            mapView.zoom(mapView.getZoomLevel() / 2.0f, null, null);
        }
        if (v.getId() == R.id.cp_zoomin && mapView != null) {
            mapView.zoom(mapView.getZoomLevel() * 2.0f, null, null);
        }
    }

    /**
     * Points the location SDK at this context and the stored map id, then starts its service in
     * Bluetooth or Wi-Fi mode. Only Wi-Fi mode gets the map angle. With any other location_type no
     * service is started.
     */
    private void initLocation() {
        BrinotraLocationConfig.setContext(context);// 设置上下文
        BrinotraLocationConfig.setDebug(false);// 设置sdk的debug模式,true，打印sdk的日志，false，不打印sdk的日志
        BrinotraLocationConfig.setMid(brinotraId);
        if ("1".equals(spUtil.getData("location_type", "").toString())) {
            BrinotraLocation.getInstance().initService(
                    BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_BT);// 蓝牙定位
        } else if ("2".equals(spUtil.getData("location_type", "").toString())) {
            BrinotraLocationConfig.setAngle(mapAngle);// 设置地图的默认角度
            BrinotraLocation.getInstance().initService(
                    BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_GARVOTRO);// Wi-Fi定位
        }
    }

    /**
     * Sets up the map's global look and listeners, then loads the building JSON and the current
     * floor's SVG from baseUrl. It runs again when the load-error retry is tapped, so each call
     * registers the listeners anew.
     */
    private void initMapView() {
        AppContext.init(context, mid, false);// 初始化mapview参数，此处的mapId和加载地图的mapId一致
        Config.MapViewBackgroundColor = 0xFFFFFFFF;// 设置地图的背景颜色
        Config.KMapViewHighlightBorderColor = 0xFFFF0000;// 设置选中区域的边框颜色
        Config.KMapViewPoiNameColor = 0xFF000000;// 设置地图选中区域的名称颜色
        mapView.setLocationIconResId(com.brinotra.map.R.drawable.ic_map_arrow_2x);
        mapView.setAreaDrawer(new MyAreaDrawer());
        mapView.setOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Rounds the tap to whole pixels and hands the screen point to the map view.
                int x = Math.round(e.getX()), y = Math.round(e.getY());
                mapView.setClickPoiOnScreen(new Point(x, y));
                return true;
            }
        });
        mapView.setOnPoiChangedListener(new OnPoiChangedListener() {
            @Override
            public void onPoiChanged(Poi poi, Point point, boolean isDoubleTap) {
                // Any poi change clears earlier icons, highlights and paths, whatever the mode.
                clearMap();
                // Taps return a result only in pick mode, when there is no merchant data.
                // Merchants need a non-empty name and keep their raw area id. Other known types
                // return a fixed label and fid joined to the area id, so floor "1" and area "23"
                // give "123". Unknown types return nothing.
                if (isNat && TextUtils.isEmpty(mallfloor)) {
                    if ("merchant".equals(poi.getType().toString())) {
                        if (!TextUtils.isEmpty(poi.getName()))
                            finishResult(new MapPoint(poi.getX(), poi.getY(),
                                    fid), poi.getName(), poi.getMapAreaId());
                    } else if ("parking".equals(poi.getType().toString())) {
                        finishResult(new MapPoint(poi.getX(), poi.getY(), fid),
                                poi.getName(), fid + poi.getMapAreaId());
                    } else if ("stair".equals(poi.getType().toString())) {
                        finishResult(new MapPoint(poi.getX(), poi.getY(), fid),
                                "楼梯", fid + poi.getMapAreaId());
                    } else if ("elevator".equals(poi.getType().toString())) {
                        finishResult(new MapPoint(poi.getX(), poi.getY(), fid),
                                "电梯", fid + poi.getMapAreaId());
                    } else if ("toilet".equals(poi.getType().toString())) {
                        finishResult(new MapPoint(poi.getX(), poi.getY(), fid),
                                "洗手间", fid + poi.getMapAreaId());
                    } else if ("service".equals(poi.getType().toString())) {
                        finishResult(new MapPoint(poi.getX(), poi.getY(), fid),
                                "服务台", fid + poi.getMapAreaId());
                    } else if ("cashier".equals(poi.getType().toString())) {
                        finishResult(new MapPoint(poi.getX(), poi.getY(), fid),
                                "收银台", fid + poi.getMapAreaId());
                    } else if ("escalator".equals(poi.getType().toString())) {
                        finishResult(new MapPoint(poi.getX(), poi.getY(), fid),
                                "扶梯", fid + poi.getMapAreaId());
                    }
                }
            }
        });
        mapView.setOnMapLoadListener(new OnMapLoadListener() {

            @Override
            public void onMapReady() {
                // Shows the map layout again in case an earlier load failed.
                hideBackground(true, null);
                if (!context.isFinishing() && processingDialog != null
                        && processingDialog.isShowing()) {
                    processingDialog.dismiss();
                }
                mapView.setPoisHighlightByIds(new String[]{ctId}, fid);

                // In merchant mode the user is located once so a route to the shop can be drawn.
                // isMall turns false only after an attempt starts, so a missing radio means the
                // next ready event tries again.
                if (!TextUtils.isEmpty(mallfloor) && isMall) {
                    if ("1".equals(spUtil.getData("location_type", "")
                            .toString())) {
                        if (!BlueToothUtil.isOpenBluethoot()) {
                            ToastUtil.show(context, "定位失败, 未开启蓝牙");
                            return;
                        }
                    } else if ("2".equals(spUtil.getData("location_type", "")
                            .toString())) {
                        if (!BlueToothUtil.isWiFiActive(context)) {
                            ToastUtil.show(context, "定位失败, 未开启WIFI");
                            return;
                        }
                    } else {
                        return;
                    }
                    if (!islocation) {
                        startLocation();
                        BrinotraLocation.getInstance()
                                .startNavBrinotraLocation(locationDataChangeListener);
                        setLocationInfo();
                        isMall = false;
                    }

                }

                // In navigation mode the route from the extras is requested only after the map is
                // ready to draw it.
                if (!TextUtils.isEmpty(startp) && !TextUtils.isEmpty(endp)
                        && !TextUtils.isEmpty(type)
                        && !TextUtils.isEmpty(brinotraId)) {
                    search(startp, endp, type, brinotraId);
                }
            }

            @Override
            public void onMapPrepare() {
                // Creates a new dialog only when none is showing, so repeated prepare events don't
                // stack dialogs.
                if (processingDialog == null || !processingDialog.isShowing()) {
                    processingDialog = new CustomeProgressDialog(context);
                    processingDialog.show();
                }
            }

            @Override
            public void onMapError(OnMapLoadListener.TMapError error) {
                if (!context.isFinishing() && processingDialog != null
                        && processingDialog.isShowing()) {
                    processingDialog.dismiss();
                }
                // Hides the map and shows the error text with a retry that calls initMapView
                // again.
                hideBackground(false, "地图加载失败,请点击重试");
            }
        });
        mapView.loadBuildingByUrl(
                mid,
                fid,
                baseUrl + "/map/api/mall_map.json?mallId=" + mid,
                baseUrl + "/map/api/map_down.svg?mallId=" + mid + "&floorId="
                        + fid);
    }

    /**
     * Hands back the point as JSON, the display name and the area id with RESULT_OK, then closes
     * via onBackPressed so the caller receives them.
     */
    void finishResult(MapPoint point, String name, String mapAreaId) {
        Intent intent = new Intent();
        intent.putExtra(ConstantHelperUtil.RESULT, JSON.toJSONString(point));
        intent.putExtra(ConstantHelperUtil.TYPE, name);
        intent.putExtra(ConstantHelperUtil.RESULTTYPE, mapAreaId);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    /**
     * 清除地图
     */
    public void clearMap() {
        mapView.clearAllIcon();
        mapView.setPoiFocus(Poi.TPoiType.none, false);
        mapView.drawPopImage(false, null);
        mapView.clearAllHighlight();
        mapView.clearMark();
        mapView.clearInertialIcon();
    }

    /**
     * Parses both JSON points, fills a PointInfo and asks Route for a path, which arrives in the
     * listener. When the two points share the same x it shows a toast and sends no request. The
     * floor ids are turned into strings with "" +.
     */
    private void search(final String start, final String end, final String type,
                        final String brinotraId) {
        if (isFristPath) {
            processingDialog.show();
            isFristPath = false;
        }
        com.alibaba.fastjson.JSONObject jo1 = JSON.parseObject(start);
        com.alibaba.fastjson.JSONObject jo2 = JSON.parseObject(end);
        MapPoint startPoint = new MapPoint(jo1.getFloat("x"), jo1.getFloat("y"),
                jo1.getString("fid"));
        MapPoint endPoint = new MapPoint(jo2.getFloat("x"), jo2.getFloat("y"),
                jo2.getString("fid"));
        if (startPoint == null || endPoint == null
                || startPoint.getX() == endPoint.getX()) {
            ToastUtil.show(context, startPoint == null ? "正在定位你的位置"
                    : "请选择导航位置");
        } else {
            clearMap();
            final PointInfo info = new PointInfo();
            info.setMid(brinotraId);// 商场id
            info.setType(type);
            info.setStartFid("" + startPoint.getFid());// 起点楼层id
            info.setStartX(startPoint.getX());// 起点x
            info.setStartY(startPoint.getY());// 起点y
            info.setEndFid("" + endPoint.getFid());// 终点楼层id
            info.setEndX(endPoint.getX());// 终点x
            info.setEndY(endPoint.getY());// 终点y
            LogUtil.logE(context, JSON.toJSONString(info));
            new Route(context).getRoute(info, new RouteListener() {

                @Override
                public void onRouteListener(JSONObject jsonObject) {
                    try {
                        // An "m" value of 0 marks a failed route: the dialog is dismissed and the
                        // "_e" text is shown. Otherwise the "gs" array is passed on as a string.
                        if (jsonObject.optInt("m") == 0) {
                            if (!context.isFinishing() && processingDialog != null
                                    && processingDialog.isShowing()) {
                                processingDialog.dismiss();
                            }
                            ToastUtil.show(context, jsonObject.getString("_e"));
                            return;
                        }
                        JSONArray lineArray = jsonObject.getJSONArray("gs");
                        displayRoute(info, lineArray.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    @UiThread
    void displayRoute(PointInfo pointInfo, String pathDatas) {
        if (!context.isFinishing() && processingDialog != null
                && processingDialog.isShowing()) {
            processingDialog.dismiss();
        }
        try {
            mapView.setPath(
                    new JSONArray(pathDatas),
                    new PointF(pointInfo.getStartX(), pointInfo.getStartY()),
                    new PointF(pointInfo.getEndX(), pointInfo.getEndY()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The tag sent with the floor request, used by response to tell its result apart.
     */
    final String tagFloor = "TagFloor";
    MyRequestHandler mHandler = new MyRequestHandler() {
        @Override
        public void onSuccess(Object result, String method, String tag) {
            // An empty body shows a toast and nothing is parsed, so mapFloorList stays as it was.
            if (!TextUtils.isEmpty(result.toString())) {
                response(result.toString(), tag);
            } else {
                ToastUtil.show(context, "没有获取到数据！");
            }
        }

        @Override
        public void onFailure(Object result, String tag, String errorCode) {
            new ErrorCodeUtil(context).toErrorCode(errorCode, result.toString());
        }
    };

    /**
     * Only tagFloor maps to an endpoint: the mall's map JSON, posted with mallId.
     */
    void request(String tag) {
        Map<String, Object> map = new HashMap<String, Object>();
        String url = null;
        if (TextUtils.equals(tagFloor, tag)) {
            map.put("mallId", mid);
            url = "/map/api/mall_map.json";
        }
        new RequestTaskManager().requestDataByPost(context, true, url, tag,
                map, mHandler);
    }

    /**
     * Turns the mall map JSON into the floor list and binds it to the grid, with click as the
     * per-floor callback.
     */
    void response(String result, String method) {
        if (method.equals(tagFloor)) {
            MapMallFloor mapMallFloor = JSON.parseObject(result,
                    MapMallFloor.class);
            mapFloorList = mapMallFloor.getFloorList();
            FloorAdapter adapter = new FloorAdapter(context, mapFloorList,
                    click);
            gv.setAdapter(adapter);
        }
    }

    void startAnim() {
        // Grows the grid from 20% to full size, pinned at its top-left corner, over 300 ms.
        ScaleAnimation animation = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        animation.setDuration(300);// 设置动画持续时间
        gv.setAnimation(animation);
        animation.start();
    }

    /**
     * Location SDK callbacks. Both position callbacks end the current attempt and cancel its
     * timeout before using the result, so setMessage no longer fires for that attempt.
     */
    private OnLocationDataChangeListener locationDataChangeListener = new OnLocationDataChangeListener() {

        // 蓝牙初始化的扫描到的Beacon列表
        @Override
        public void onScanBeaconList(
                List<BrinotraLocServerBeaconInfo> mServerBeaconInfoList,
                String imgName) {
            LogUtil.logE(context, "定位＋onScanBeaconList:" + imgName);
            // Copies each scanned beacon into a JSON object. The object is appended last inside
            // the try, so a beacon that fails to serialize is left out, not added half filled.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mServerBeaconInfoList.size(); i++) {
                BrinotraLocServerBeaconInfo locBean = mServerBeaconInfoList
                        .get(i);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("rssi", locBean.getRssi());
                    jsonObject.put("minor", locBean.getMinor());
                    jsonObject.put("x", locBean.getBeanconX());
                    jsonObject.put("y", locBean.getBeanconY());
                    jsonObject.put("fid", locBean.getFid());
                    jsonObject.put("mid", locBean.getMid());
                    jsonObject.put("major", locBean.getMajor());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            mapView.drawScanBeaconIcon(jsonArray, imgName);
        }

        // WIFI定位的Ap列表扫描到的wap
        @Override
        public void onScanAPList(List<ServerApInfo> mApInfoList, String imgName) {
        }

        @Override
        public void onLocationInertialChanged(float x, float y) {
        }

        // 定位的结果
        @Override
        public void onLocationChanged(BrinotraLocationEnum.BrinotraLocationStatus status,
                                      BrinotraLocInfo loc) {
            stopLocation();
            if (timer != null)
                timer.cancel();
            // A good fix moves the map to the reported floor: fid, the label and the SVG are all
            // updated before the nav icon is drawn. A route is planned only when mallPoint exists,
            // with type "1" when none was passed.
            if (status == BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_OK) {
                LogUtil.logE(context, "定位＋onLocationChanged" + loc.getX()
                        + loc.getY());
                fid = loc.getFid() + "";
                mNum.setText(getFloor(fid));
                mapView.lodMapByUrl(
                        fid,
                        baseUrl + "/map/api/map_down.svg?mallId=" + mid
                                + "&floorId=" + fid);
                myPoint = new MapPoint((float) loc.getX(), (float) loc.getY(),
                        fid);

                mapView.drawNavIcon((float) loc.getX(), (float) loc.getY());
                if (myPoint != null && mallPoint != null) {
                    search(JSON.toJSONString(myPoint),
                            JSON.toJSONString(mallPoint),
                            TextUtils.isEmpty(type) ? "1" : type, brinotraId);
                }
            } else {
                ToastUtil.show(context, "定位失败");
            }
        }

        // 实时定位的位置
        @Override
        public void onLocation(float x, float y, String llid) {
            // Updates the user's point from the llid floor without reloading the map, draws the
            // inertial icon and replots the route to mallPoint.
            stopLocation();
            if (timer != null)
                timer.cancel();
            LogUtil.logE(context, "定位＋onLocationX=" + x + "Y=" + y + "楼层="
                    + llid);
            myPoint = new MapPoint(x, y, llid + "");
            mapView.drawInertialIcon(x, y);
            if (myPoint != null && mallPoint != null) {
                search(JSON.toJSONString(myPoint),
                        JSON.toJSONString(mallPoint),
                        TextUtils.isEmpty(type) ? "1" : type, brinotraId);
            }
        }

        // 实时角度的变化
        @Override
        public void onAngleChanged(float d) {
            LogUtil.logE(context, "定位＋onAngleChanged" + d);
            mapView.drawAngleIcon(d);
        }
    };

    /**
     * Marks an attempt as running and swaps the locate button to a spinning loader. stopLocation
     * undoes every one of these steps.
     */
    private void startLocation() {
        islocation = true;
        cpImg.setImageResource(R.drawable.jiaz);
        cpImgbg.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(context,
                R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);// 停止的时候调用cpImg.clearAnimation()就可以了
        cpImg.startAnimation(operatingAnim); // 开始动画
    }

    private void stopLocation() {
        islocation = false;
        cpImg.clearAnimation();
        cpImgbg.setVisibility(View.GONE);
        cpImg.setImageResource(R.drawable.ic_loation_map_use);
    }

    private String getFloor(String floor) {
        // A floor id of 0 or more is shown as F(id+1), so "0" gives F1 and "2" gives F3. A
        // negative id drops its first character, so "-1" gives B1.
        return Integer.parseInt(floor) >= 0 ? ("F" + (Integer.parseInt(floor) + 1))
                : ("B" + floor.substring(1, floor.length()));
    }

    @UiThread
    void hideBackground(boolean flas, String hintmessage) {
        if (flas) {
            findViewById(R.id.cp_layout).setVisibility(View.VISIBLE);
            setLoadingResult(false, null, 0, null);
        } else {
            findViewById(R.id.cp_layout).setVisibility(View.GONE);
            setLoadingResult(true, hintmessage, 0, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogUtil.logE(context, "重新加载地图");
                    initMapView();
                }
            });
        }
    }

    @UiThread
    void setMessage() {
        stopLocation();
        ToastUtil.show(context, "定位超时，请稍后再试");
        BrinotraLocation.getInstance().stopNavBrinotraLocation();
    }

    void setLocationInfo() {

        // The task runs at once and then every second. time hits 0 on the tenth run, about nine
        // seconds in, which cancels the timer and times out if the attempt is still running.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            int time = 10;

            @Override
            public void run() {
                time--;
                if (time <= 0) {
                    timer.cancel();
                    if (islocation)
                        setMessage();
                }
            }
        };
        timer.schedule(task, 0, 1000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Positioning stops whenever the activity leaves the foreground; the locate button or a
        // map-ready event starts it again.
        BrinotraLocation.getInstance().stopNavBrinotraLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location SDK's resources when the activity is destroyed.
        BrinotraLocation.getInstance().onDestroy();// 释放占用的资源

    }

}
