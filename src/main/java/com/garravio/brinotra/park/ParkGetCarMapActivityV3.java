/*
 * Shows a building map for finding a parked car and fills a panel with that car's parking details.
 * Start and stop points come from the launching intent, and the map opens on the stop point's
 * floor. Once the map reports ready, the parking space is highlighted and marked. Parking details
 * are posted to the server either by plate number or by record id, chosen by the stored cpt value.
 * The floor-list fragment, the map's floor-change callback and the route result from
 * MapGotoActivity (result code 1003) all update the shared floorId, floorName and IsHavePark
 * fields, which the header text is built from.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.fragment.FloorFragmentV2;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.map.MapGotoActivity;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvotro.lib.bean.IconData;
import com.garvotro.lib.bean.Poi;
import com.garvotro.lib.bean.location.MapLocation;
import com.garvotro.lib.config.Config;
import com.garvotro.lib.map.DefaultAreaDrawer;
import com.garvotro.lib.map.MapView;
import com.garvotro.lib.map.interfaces.OnMapChangedListener;
import com.garvotro.lib.map.interfaces.OnMapLoadListener;
import com.garvotro.lib.map.interfaces.OnPoiChangedListener;
import com.garvotro.lib.svg.Area;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkGetCarMapActivityV3 extends BaseFragmentActivity implements View.OnClickListener {

    private Header mHeader;
    private TextView followText,payment, cancelNavigation;
    private View vFloorCon,vParkInfoCon;
    private Button btnGetMyCar;
    private LoadingDialog loadMapDialog;
    private LoadingDialog pathDialog;
    /**
     * Read from resources in onCreate. MyAreaDrawer.drawFocus uses it to fill focused merchant and
     * parking areas.
     */
    public int FOCUS_COLOR;
    public final int LEAVE_PARK = 2, MYPARK_LOG = 1;
    /**
     * Built from the intent strings in onCreate and rebuilt when MapGotoActivity returns result
     * 1003. onMapReady overwrites mEndPoint's x and y with the highlighted POI's position, so a
     * later route request uses those map coordinates.
     */
    private MapPoint mStartPoint, mEndPoint;

    private MapView mMapView;
    private FloorFragmentV2 mFloorFragment;
    /**
     * Kept as a string so it can go straight to loadBuilding and loadMap. Several places run it
     * through Integer.parseInt, so it must always hold an integer string such as "-1" or "3".
     */
    private String floorId = "-1",parkName;/////选中楼层ID
    private String floorName = "";
    private String parkId = "";
    /**
     * Chooses the header format: true gives "<floor>停车场", false gives the bare floor name.
     */
    private boolean IsHavePark = true;
    /**
     * Stays -1 when nothing is stored, which hides the payment button. Values 0, 1 and 2 pick the
     * screen parkPayment opens.
     */
    private int pt = -1;
    /**
     * True only when the stored string is exactly "true". When true, parkPayment hands off to
     * ParkFeeUtil before pt is looked at.
     */
    private boolean mcq = false;
    /**
     * The value 2 selects the plate-number lookup in getParkLogDetails. Any other value, including
     * the default -1, uses the record-id lookup.
     */
    private int cpt = -1;
    /**
     * Inserted between floor and space in the info text for every mall except 97. It is never null
     * after onCreate.
     */
    private String area = "";
    private ParkFeeUtil feeUtil;
    private TextView infoText;
    private TextView pathText;
    private LinearLayout pathLin;

    private LinearLayout functionLin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_get_car_map_v3);
        FOCUS_COLOR = getResources().getColor(R.color.map_park_focus);
        feeUtil = new ParkFeeUtil(this);

        String sStr = getIntent().getStringExtra("start_point");//////起点
        String eStr = getIntent().getStringExtra("stop_point");/////终点
        area = getIntent().getStringExtra("area");
        // A missing extra and the literal text "null" are both treated as no area, so "null" never
        // shows up in the info text.
        if (TextUtils.isEmpty(area) || area.equals("null")){
            area = "";
        }

        mStartPoint = new MapPoint(sStr);
        mEndPoint = new MapPoint(eStr);

        Common.println("tester-sStr: "+sStr);
        Common.println("tester-estr: "+eStr);
        Common.println("tester: "+mEndPoint.isValid()+"::::::::"+mEndPoint.toString());

        // The map opens on the end point's floor, meaning the floor where the car is parked.
        floorId = "" + mEndPoint.getFid();
        parkName = mEndPoint.getName();
        floorName = mEndPoint.getFloorName();

        // Parking settings are stored as strings. Each getter is checked for emptiness and then
        // read again for the value.
        if (!TextUtils.isEmpty(ParkData.getParkingMcq(this))) {
            mcq = ParkData.getParkingMcq(this).equals("true") ? true : false;
        }
        if (!TextUtils.isEmpty(ParkData.getParkingPt(this))) {
            // Integer.parseInt throws NumberFormatException on a non-numeric stored value, which
            // would abort onCreate.
            pt = Integer.parseInt(ParkData.getParkingPt(this));/////是否付费
        }
        if (!TextUtils.isEmpty(ParkData.getParkingCpt(this))) {
            cpt = Integer.parseInt(ParkData.getParkingCpt(this));/////用户选择的车牌号还是车位号查询入口
        }

        // setupViews must run first because setupMapView and the listeners use the views it looks
        // up. getParkLogDetails runs last because its responses write into those views.
        setupViews();
        setupMapView();
        initMallFloor();
        setOnClickListener();
        getParkLogDetails();
    }

    private void setupViews() {
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText("停车场");
        mHeader.setHeaderTextCompoundDrawables(this, R.drawable.bottom_style,2);// 下三角
        mMapView = (MapView) findViewById(R.id.mapView);
        vFloorCon = findViewById(R.id.floorcon);

        vParkInfoCon = findViewById(R.id.my_park_info);
        infoText = (TextView) findViewById(R.id.info);
        payment = (TextView) findViewById(R.id.payment);
        cancelNavigation = (TextView) findViewById(R.id.cancel_navigation);
        followText = (TextView) findViewById(R.id.follow_text);
        pathText = (TextView) findViewById(R.id.path_text);
        pathLin = (LinearLayout) findViewById(R.id.path_lin);

        functionLin = (LinearLayout) findViewById(R.id.function_lin);

        // With no map route configured, the route entry is greyed out and gets no click listener,
        // so onClick never receives R.id.path_lin.
        MallConfig config = new MallConfigDB(this).getMallConfig();
        if (!config.isHaveMapRoute()) {
            pathLin.setClickable(false);
            pathText.setTextColor(getResources().getColor(R.color.grey_b3));
            pathText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_path_grey, 0, 0, 0);
        } else {
            pathLin.setOnClickListener(this);
        }
    }

    private void setOnClickListener() {
        mHeader.setHeaderTextClickListener(this);
        mHeader.setLeftClickListener(this);
        payment.setOnClickListener(this);
        followText.setOnClickListener(this);
        cancelNavigation.setOnClickListener(this);

        // Mall id "53" labels the follow button "导航" instead of "跟随". trace_click makes the same
        // choice when it restores the label.
        if (Common.getMid(this).equals("53")){
            followText.setText("导航");
        }else {
            followText.setText("跟随");
        }
    }

    /**
     * 监听顶部返回按钮，事件，如果楼层列表视图，显示状态，隐藏视图；否则做返回事件
     * 监听顶部的标题事件 用于显示和隐藏
     */
    @Override
    public void onClick(View v) {
        // R.id.text toggles the floor-list panel. The back handlers below close this panel before
        // leaving the screen.
        if (v.getId() == R.id.text) {
            if (vFloorCon.isShown()) {
                vFloorCon.setVisibility(View.GONE);
            } else {
                vFloorCon.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.payment){////支付
            Common.println("ParkData.getCarNumber(this):"+ParkData.getCarNumber(this));
            parkPayment();
        }else if (v.getId() == R.id.follow_text){////停止跟随
            trace_click();
        }else if (v.getId() == R.id.new_back) {
            if (vFloorCon.isShown()) {
                vFloorCon.setVisibility(View.GONE);
            } else {
                finish();
            }
        }else if (v.getId() == R.id.path_lin){//查看路线
            // Request code 1000 is never checked. onActivityResult dispatches on the result code,
            // and 1003 carries the chosen route endpoints.
            Intent i = new Intent(this, MapGotoActivity.class);
            i.putExtra("request_type", 2);
            i.putExtra("map_choosed_point", mEndPoint.asSaveString());
            startActivityForResult(i, 1000);
        }else if (v.getId() == R.id.cancel_navigation){
            // Reverses what a successful route response does: the cancel button hides, the route
            // entry shows again and the drawn path is cleared.
            Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.MapEndNavigation, getLocalClassName());
            cancelNavigation.setVisibility(View.GONE);
            pathText.setVisibility(View.VISIBLE);
            mMapView.clearPath();
        }
    }

    /**
     * Rounds the tap position to whole screen pixels and passes it to the map so it can pick the
     * POI under the finger. Returning true consumes the tap.
     */
    class InnerGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int x = Math.round(e.getX());
            int y = Math.round(e.getY());
            mMapView.setClickPoiOnScreen(new Point(x, y));
            return true;
        }

    }

    private void setupMapView() {
        // An empty floor id falls back to "-1" before the building is requested.
        if (TextUtils.isEmpty(floorId)) {
            floorId = "-1";
        }
        mMapView.loadBuilding(Common.getMid(this), floorId);
        mMapView.setLocationIconResId(R.drawable.icon_loc_poi);
        // These are static Config fields, so the white background, highlight border colour and
        // black POI names apply to every map view in the process, not just this one.
        Config.MapViewBackgroundColor = 0xFFFFFFFF;
        Config.KMapViewHighlightBorderColor = getResources().getColor(R.color.map_high_light);
        Config.KMapViewPoiNameColor = 0xFF000000;
        // The custom area drawer controls how focused and highlighted areas are filled.
        mMapView.setAreaDrawer(new MyAreaDrawer());
        mMapView.setOnPoiChangedListener(mMapViewPoiChangedListener);
        mMapView.setOnGestureListener(new InnerGestureListener());
        mMapView.setOnMapChangedListener(mMapViewMapChangedListener);
        mMapView.setOnMapLoadListener(new mapLoadListener());
    }

    final OnMapChangedListener mMapViewMapChangedListener = new OnMapChangedListener() {

        @Override
        public void onFloorChanged(String buildingId, String floorId) {
            // The new floor id is looked up in the floor list. When no entry matches, the fields
            // and header keep their old values and only the log line runs.
            JSONObject jsonObject = mFloorFragment.getFloorJsonObjectByFloorId(Integer.parseInt(floorId));
            if (jsonObject != null) {
                // Keeps the fragment's selection and the header in step with floors reached by map
                // gestures, not only by list taps.
                ParkGetCarMapActivityV3.this.mFloorFragment.setSelectFloor(Integer.parseInt(floorId));
                ParkGetCarMapActivityV3.this.floorName = jsonObject.optString("Name");
                ParkGetCarMapActivityV3.this.IsHavePark = jsonObject.optBoolean("IsHavePark");
                if (ParkGetCarMapActivityV3.this.IsHavePark) {
                    ParkGetCarMapActivityV3.this.mHeader.setHeaderText(String.format("%s停车场", ParkGetCarMapActivityV3.this.floorName));
                }else {
                    ParkGetCarMapActivityV3.this.mHeader.setHeaderText(ParkGetCarMapActivityV3.this.floorName);
                }
            }
            Common.println("地图加载完毕:jsonObject:"+jsonObject+":fid:"+floorId);
        }

        @Override
        public void onZoomChanged(float scale) {
        }

        @Override
        public void onVisibleAreaChanged(RectF visibleArea, Rect screenPDR) {
            PointF ptMap = new PointF();
            ptMap.x = 10;
            ptMap.y = 10;
            mMapView.mapPointToScreen(ptMap);
        }
    };

    final OnPoiChangedListener mMapViewPoiChangedListener = new OnPoiChangedListener() {
        @Override
        public void onPoiChanged(Poi poi, Point pt, boolean doubleTap) {
        }
    };

    /**
     * 初始化楼层列表
     */
    private void initMallFloor() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The fragment is created only once. replace under tag "floor" then attaches that same
        // instance to the floorcon container.
        if (mFloorFragment == null) {
            mFloorFragment = new FloorFragmentV2(true, new FloorFragmentV2.IFloorListCallBackListener() {
                @Override
                public void floorListItemClickCallBack(String mallName, int mallId, JSONObject jsonObject) {
                    if (jsonObject != null) {
                        ParkGetCarMapActivityV3.this.vFloorCon.setVisibility(View.GONE);
                        // floorName and IsHavePark are set before loadMap because onMapReady
                        // builds the header from these fields when the new floor finishes loading.
                        ParkGetCarMapActivityV3.this.floorId = jsonObject.optString("ID");
                        ParkGetCarMapActivityV3.this.floorName = jsonObject.optString("Name");
                        ParkGetCarMapActivityV3.this.IsHavePark = jsonObject.optBoolean("IsHavePark");
                        ParkGetCarMapActivityV3.this.mMapView.loadMap(floorId);
                    }
                }

                @Override
                public void dataReadyAndGetDefaultParkFloor(JSONObject jsonObject) {

                }

				@Override
				public void floorListLoadingComplete() {
				}
            });
        }
        ft.replace(R.id.floorcon, mFloorFragment, "floor");
        ft.commit();
    }

    private void indoorLocation(){
        // Requests a single location fix and stops location on the first callback, so later
        // updates cannot draw the icon again.
        SingleLocation.getInstance(this).requestLocation(this, false, new SingleLocation.SingleLocationListener() {
            @Override
            public void onSingleLocationLocation(boolean isIndoorLocation, MapLocation coordinate) {
                SingleLocation.getInstance(ParkGetCarMapActivityV3.this).stopLocation();
                // The position icon is drawn only for a valid indoor fix on a floor the fragment
                // reports as a parking floor. Any other fix is ignored apart from the floor-id
                // change.
                if (isIndoorLocation && coordinate != null && coordinate.isValid()) {
                    float dIndoorX = coordinate.getX();
                    float dIndoorY = coordinate.getY();
                    ParkGetCarMapActivityV3.this.floorId = coordinate.getFloorId();
                    ParkGetCarMapActivityV3.this.IsHavePark = mFloorFragment.isParkFloor(Integer.parseInt(ParkGetCarMapActivityV3.this.floorId));

                    Common.println("floorId==="+ParkGetCarMapActivityV3.this.floorId);
                    Common.println("indoorX ==="+dIndoorX);
                    Common.println("indoorY ==="+dIndoorY);
                    Common.println("IsHavePark ==="+IsHavePark);

                    if (ParkGetCarMapActivityV3.this.IsHavePark) {
                        IconData d = new IconData();
                        d.setFid(Integer.parseInt(ParkGetCarMapActivityV3.this.floorId));
                        d.setPoint(new PointF(dIndoorX, dIndoorY));
                        mMapView.drawIcon(R.drawable.ic_park_my_location, d);

                        // The fragment's closeArea is called, then the located floor is selected
                        // and its name stored, so the header can show it on the next map load.
                        ParkGetCarMapActivityV3.this.mFloorFragment.closeArea();
                        ParkGetCarMapActivityV3.this.mFloorFragment.setSelectFloor(Integer.parseInt(ParkGetCarMapActivityV3.this.floorId));
                        ParkGetCarMapActivityV3.this.floorName = ParkGetCarMapActivityV3.this.mFloorFragment.getFloorNameByFloorId(Integer.parseInt(ParkGetCarMapActivityV3.this.floorId));
                    }
                }
            }
        });
    }

    /****
     *获取停车记录详情
     */
    private void getParkLogDetails(){
        // cpt 2 means the user searched by plate number. Every other value falls back to the saved
        // parking-record id.
        if (cpt == 2){
            getParkLogDetailsByParkNumber();
        }else {
            getParkLogDetailsByParkRecord();
        }
    }


    /****
     *获取停车记录详情：用户输入车牌号
     */
    private void getParkLogDetailsByParkNumber() {
        Map<String, String> map = new HashMap<String, String>();
        // With no stored plate, no request is sent and the info panel keeps its layout visibility.
        if (!TextUtils.isEmpty(ParkData.getCarNumber(this))) {
            map.put("cph",ParkData.getCarNumber(this));
            WebAPI.getInstance(this).requestPost(Constant.PARKLOG_PLATEGETCAR, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Common.println("车牌号取车："+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // checkHttpResult returning 1 is the success case. Any other result hides
                        // the whole info panel.
                        if (CheckCallback.checkHttpResult(ParkGetCarMapActivityV3.this, jsonObject) == 1) {
                            vParkInfoCon.setVisibility(View.VISIBLE);
                            // The payment button shows only when pt has a stored value and the
                            // stored sp flag is exactly "1".
                            if (pt == -1){
                                payment.setVisibility(View.GONE);
                            }else {
                                if (!TextUtils.isEmpty(ParkData.getParkingSp(ParkGetCarMapActivityV3.this)) && ParkData.getParkingSp(ParkGetCarMapActivityV3.this).equals("1")){
                                    /************判断是否可以缴费********************************/
                                    payment.setVisibility(View.VISIBLE);
                                }else {
                                    payment.setVisibility(View.GONE);
                                }
                            }

                            String info = "";
                            JSONObject parkModel = jsonObject.optJSONObject("d");
                            // Mall 97 leaves the area out of the text. getString("cwh") throws if
                            // the key is missing, which skips the rest of this block and leaves
                            // the old text in place.
                            if (Common.checkMall(ParkGetCarMapActivityV3.this) == 97){
                                info = parkModel.optString("f") + " " + parkModel.getString("cwh");
                            }else {
                                info = parkModel.optString("f") + " " + ParkGetCarMapActivityV3.this.area + " " + parkModel.getString("cwh");
                            }

                            // The parking time is added on a second line only when the response's
                            // pt is positive. Common.minuteToHour formats it; for example pt 90 is
                            // passed in unchanged.
                            if (parkModel.optInt("pt") > 0){
                                info = info + "\n" + "停车计时：" +  Common.minuteToHour(parkModel.optInt("pt"));
                            }
                            infoText.setText(info);
                        } else {
                            vParkInfoCon.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
    }

    /****
     *获取停车记录详情：从记录入口进入地图
     */
    private void getParkLogDetailsByParkRecord() {
        Map<String, String> map = new HashMap<String, String>();


        // The record id is stored as a string. Only a positive id triggers the request, so 0 or a
        // negative value sends nothing.
        if (!TextUtils.isEmpty(ParkData.getParkingRecord(this))) {
            int plid = Integer.parseInt(ParkData.getParkingRecord(this));
            if (plid > 0) {
                map.put("plid", "" + plid);
                WebAPI.getInstance(this)
                        .requestPost(Constant.PARKLOG_MYPARKLOGDETAILS, map, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jObj = new JSONObject(response);
                                    if (CheckCallback.checkHttpResult(ParkGetCarMapActivityV3.this, jObj) == 1) {
                                        vParkInfoCon.setVisibility(View.VISIBLE);

                                        if (pt == -1){
                                            payment.setVisibility(View.GONE);
                                        }else {
                                            if (!TextUtils.isEmpty(ParkData.getParkingSp(ParkGetCarMapActivityV3.this)) && ParkData.getParkingSp(ParkGetCarMapActivityV3.this).equals("1")){
                                                /************判断是否可以缴费********************************/
                                                payment.setVisibility(View.VISIBLE);
                                            }else {
                                                payment.setVisibility(View.GONE);
                                            }
                                        }

                                        // optJSONObject returns null when "d" is absent. The
                                        // following optDouble calls assume it is present.
                                        JSONObject model = jObj.optJSONObject("d");

                                        double dIndoorX = model.optDouble("x");
                                        double dIndoorY = model.optDouble("y");

                                        // The car icon is placed only when both coordinates are
                                        // positive. It goes on the current floorId, which is still
                                        // the end point's floor unless the user switched floors
                                        // first.
                                        if (dIndoorX > 0 && dIndoorY > 0){
                                            IconData d = new IconData();
                                            d.setFid(Integer.parseInt(floorId));
                                            // The doubles become floats through their string form.
                                            // For example, 12.5 becomes "12.5" and then 12.5f.
                                            d.setPoint(new PointF(Float.parseFloat(dIndoorX + ""), Float.parseFloat(dIndoorY + "")));
                                            mMapView.drawIcon(R.drawable.ic_my_park_log, d);
                                        }

                                        String time = "";
                                        // lt is the leave time. When it is empty or the text
                                        // "null", the duration runs from the pt start time to
                                        // Common.getToday(), so the car counts as still parked.
                                        String lt = model.getString("lt");
                                        if (!TextUtils.isEmpty(lt) && !"null".equals(lt)){
                                            //字符串转换为时间格式后，然后直接相互减
                                            time = Common.getTimeDifference(Common.formatDateTime(model.getString("pt"), "yyyy-MM-dd HH:mm:ss"), Common.formatDateTime(model.getString("lt"), "yyyy-MM-dd HH:mm:ss"));
                                        }else{
                                            time = Common.getTimeDifference(Common.formatDateTime(model.getString("pt"), "yyyy-MM-dd HH:mm:ss"), Common.getToday());
                                        }

                                        String info = "";
                                        // As in the plate lookup, mall 97 leaves out the area.
                                        // Both variants put the duration on a second line.
                                        if (Common.checkMall(ParkGetCarMapActivityV3.this) == 97){
                                            info = model.optString("n") + " " + model.optString("fn")+" " + model.optString("pno") + "\n" + "停车计时：" + time;
                                        }else {
                                            info = model.optString("n") + " " + model.optString("fn") + " " + ParkGetCarMapActivityV3.this.area + " " + model.optString("pno") + "\n" + "停车计时：" + time;
                                        }

                                        infoText.setText(info);

                                    } else {
                                        vParkInfoCon.setVisibility(View.GONE);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Only this record lookup shows a toast on network failure. The
                                // plate lookup's error listener does nothing.
                                Toast.makeText(ParkGetCarMapActivityV3.this, "获取停车记录失败", Toast.LENGTH_LONG).show();
                            }
                        });
            }
        }
    }


    class MyAreaDrawer extends DefaultAreaDrawer {

        @Override
        public void drawCommenIcon(Canvas drawContext, Area area) {
            super.drawCommenIcon(drawContext, area);
        }

        @Override
        public void drawFocus(Canvas c, Area area) {
            // Only merchant and parking areas get the focus fill. Other area types are left
            // unfocused by this drawer.
            if (area.getType() == Poi.TPoiType.merchant || area.getType() == Poi.TPoiType.parking) {
                Paint paint = new Paint();
                paint.setColor(FOCUS_COLOR);
                paint.setStyle(Paint.Style.FILL);
                Matrix m = area.getMatrix();
                // save, concat and restore keep the area's transform from leaking into whatever
                // the canvas draws next. Without a matrix, the path is drawn in canvas
                // coordinates.
                if (area.getMatrix() != null) {
                    c.save();
                    c.concat(m);
                    c.drawPath(area.getPath(), paint);
                    c.restore();
                } else
                    c.drawPath(area.getPath(), paint);
            }

        }

        @Override
        public void drawHighlight(Canvas c, Area area) {
            // Only parking areas are handled. A highlighted space is filled red, and any other
            // parking space gets a transparent fill that leaves it visually unchanged.
            if (area.getType() == Poi.TPoiType.parking) {
                Matrix m = area.getMatrix();
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                if (area.isHighlight()) {
                    paint.setColor(Color.RED);
                } else {
                    paint.setColor(Color.TRANSPARENT);
                }

                if (area.getMatrix() != null) {
                    c.save();
                    c.concat(m);
                    c.drawPath(area.getPath(), paint);
                    c.restore();
                } else
                    c.drawPath(area.getPath(), paint);
            }
        }
    }


    class mapLoadListener implements OnMapLoadListener {
        @Override
        public void onMapReady() {
            // The space is highlighted, marked and described only when the end point is valid and
            // has a name. Otherwise only the header and floor selection below are refreshed.
            if (mEndPoint.isValid()) {
                Common.println("endFloorId:" + mEndPoint.getFid()+":parkName:"+parkName);

                if (!TextUtils.isEmpty(parkName)) {
                    String[] parkNames = {
                            parkName
                    };
                    Common.println("tester parkNames:" + parkNames);
                    // Highlighting by name on the end floor is what makes drawHighlight paint that
                    // space red.
                    mMapView.setPoisHighlightByNames(parkNames, mEndPoint.getFid());

                    IconData iconData = new IconData();
                    iconData.setFid(Integer.parseInt(mEndPoint.getFid()));

                    // The space's position is looked up by name and floor. It is stored back into
                    // mEndPoint so the route request uses the real POI position rather than the
                    // intent's coordinates.
                    PointF p = mMapView.getPointByNameAndFid(parkName, mEndPoint.getFid());
                    iconData.setPoint(new PointF(p.x, p.y));
                    mEndPoint.setX(p.x);
                    mEndPoint.setY(p.y);
                    mMapView.drawIcon(R.drawable.ic_my_park_log, iconData);

                    // This and both park-log responses write infoText, so the text shown comes
                    // from whichever of them runs last.
                    if (Common.checkMall(ParkGetCarMapActivityV3.this) == 97){
                        infoText.setText(mEndPoint.getFloorName() + " " + area+" " + mEndPoint.getName());
                    }else {
                        infoText.setText(mEndPoint.getFloorName() + " " + mEndPoint.getName());
                    }
                }
            }


            // Runs on every map load, including floors loaded from the list or the route response.
            // Those paths set floorName and IsHavePark beforehand for this reason.
            if (IsHavePark) {
                mHeader.setHeaderText(String.format("%s停车场", floorName));
            } else {
                mHeader.setHeaderText(floorName);
            }

            // Re-selects the loaded floor in the list. Integer.parseInt needs floorId to hold an
            // integer string.
            if (mFloorFragment != null){
                mFloorFragment.setSelectFloor(Integer.parseInt(floorId));
            }
        }

        @Override
        public void onMapPrepare() {
        }

        @Override
        public void onMapError(OnMapLoadListener.TMapError error) {
            Toast.makeText(ParkGetCarMapActivityV3.this, "地图加载失败", Toast.LENGTH_LONG).show();
        }
    }

    private void parkPayment(){
        // mcq takes priority over pt. Otherwise pt 0 opens the payment search, 1 or 2 opens the
        // payment instructions, and any other value (for example -1) does nothing.
        if (mcq){////需要车牌号查询缴费方式
            feeUtil.parkFeeV3(pt);
        } else if (pt == 0){////调用支付接口
            Intent intent = new Intent(ParkGetCarMapActivityV3.this, SearchCarByPaymentActivityV2.class);
            // Request code 200 is not checked. A child that returns result code 200 makes
            // onActivityResult finish this activity with 200.
            startActivityForResult(intent, 200);
        } else if (pt == 2 || pt == 1){///调用支付详情接口
            Intent intent = new Intent(ParkGetCarMapActivityV3.this, ParkPaymentInstructionsActivity.class);
            startActivityForResult(intent, 200);
        }
    }

    public void trace_click() {
        // Nothing happens unless the Wi-Fi check returns true.
        if (com.garravio.brinotra.util.Common.checkWifiisOpenShowAlert(this)){
            MallConfig mMallConfig = new MallConfigDB(ParkGetCarMapActivityV3.this).getMallConfig();
            // With indoor location disabled, the button is disabled for later taps, but this tap
            // still goes on to toggle navigation.
            if (!mMallConfig.getIndoorLocation()){
                followText.setEnabled(false);
            }

            if (mMapView != null && mMapView.isMapReady()){
                // The tag holds the toggle state: "-1" means not following and "1" means
                // following. getTag().toString() needs the tag to be preset, because a null tag
                // throws here.
                if (followText.getTag().toString().equals("-1")) {
                    followText.setTag("1");
                    followText.setText("停止");
                    Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.MapStartNavigation, getLocalClassName());
                    //////未开始跟随
                    Drawable drawable1 = getResources().getDrawable(R.drawable.ic_park_follow);
                    followText.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                    // Navigation starts only when the map reports ready. Taps before that change
                    // neither the tag nor the label.
                    mMapView.requestNavigation(true);
                } else {
                    followText.setTag("-1");
                    // Mall "53" logs an end-of-navigation event and other malls log end-of-follow,
                    // matching the labels set in setOnClickListener.
                    if (Common.getMid(ParkGetCarMapActivityV3.this).equals("53")){
                        followText.setText("导航");
                        Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.MapEndNavigation, getLocalClassName());
                    }else {
                        followText.setText("跟随");
                        Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.MapEndFollow, getLocalClassName());
                    }

                    Drawable drawable1 = getResources().getDrawable(R.drawable.ic_park_stop);
                    followText.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                    mMapView.requestNavigation(false);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the floor panel is open and only closes it. Otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && vFloorCon.isShown()) {
            vFloorCon.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by result code: 1234 goes to ParkFeeUtil, 1003 carries new route
        // endpoints, and 200 is passed to this activity's caller before it finishes.
        if (resultCode == 1234){
            feeUtil.onActivityResult(data);
        }else if (resultCode == 1003){
            String sStr = data.getStringExtra("start_point");//////起点
            String eStr = data.getStringExtra("stop_point");/////终点
            // The endpoints are replaced with the ones MapGotoActivity chose, and the route is
            // requested right away with them.
            mStartPoint = new MapPoint(sStr);
            mEndPoint = new MapPoint(eStr);
            Common.println("dev-map-start: "+mStartPoint.toString());
            Common.println("dev-map-stop: "+mEndPoint.toString());
            getCarByNumberOfParkingSpaces();
        }else if (resultCode == 200) {
            setResult(200);
            finish();
        }
    }

    /**
     * 查看路线：绘制路线
     */
    private void getCarByNumberOfParkingSpaces() {
        pathDialog = new LoadingDialog();
        // Tapping the dialog only dismisses it. The request continues, and its listeners dismiss
        // the dialog again when they run.
        pathDialog.progressDialogShowIsCancelable(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pathDialog.progressDialogDismiss();
            }
        });

        Map<String, String> map = new HashMap<String, String>();
        // The route goes from the start floor and coordinates to the end floor and coordinates.
        // For example, start x 120.5 is sent as fpx "120.5".
        map.put("fpfid", mStartPoint.getFid());
        map.put("fpx", "" + mStartPoint.getX());
        map.put("fpy", "" + mStartPoint.getY());
        map.put("tpfid","" +  mEndPoint.getFid());
        map.put("tpx", "" + mEndPoint.getX());
        map.put("tpy", "" + mEndPoint.getY());

        Common.println("fpfid:::::::::::::::::::::" + mStartPoint.toString());
        Common.println("fpfid:::::::::::::::::::::" + mEndPoint.toString());

        WebAPI.getInstance(this).requestPost(Constant.ROUTE_DATA, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed in both listeners, so it never stays open after the
                // request ends.
                pathDialog.progressDialogDismiss();

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(ParkGetCarMapActivityV3.this, jsonObj) == 1){
                        JSONArray lineArray = jsonObj.getJSONArray("gs");
                        Common.println("路线数据："+ lineArray);
                        if (lineArray != null) {
                            //绘制地图
                            floorId = mStartPoint.getFid();
                            floorName = mFloorFragment.getFloorNameByFloorId(Integer.parseInt(floorId));
                            IsHavePark = mFloorFragment.isParkFloor(Integer.parseInt(floorId));
                            mMapView.loadMap(mStartPoint.getFid());

                            // The route entry is swapped for the cancel button, which undoes this
                            // through clearPath in onClick.
                            cancelNavigation.setVisibility(View.VISIBLE);
                            pathText.setVisibility(View.GONE);
                            if (mMapView != null) {
                                // The path is drawn with the start and end points' coordinates as
                                // its two ends.
                                mMapView.setPath(lineArray, new PointF(mStartPoint.getX(), mStartPoint.getY()), new PointF(mEndPoint.getX(), mEndPoint.getY()));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pathDialog.progressDialogDismiss();
            }
        });
    }

}
