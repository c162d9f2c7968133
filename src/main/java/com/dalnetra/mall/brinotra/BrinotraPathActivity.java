/*
 * Lets the user set a start and an end point for indoor navigation and hands them to a route
 * screen. Points arrive as JSON strings, either as intent extras or as results from the
 * search-type picker, and getDate parses them into the start and end MapPoint fields and the two
 * labels. An empty side stands for the user's own position. In that case finishResult starts the
 * location SDK picked by the stored location_type, shows a progress dialog and arms a timeout, and
 * the listener fills each empty side from the fix. Once both points exist, finishResult launches
 * ChoosePointActivity with them serialized back to JSON and a type code.
 */
package com.dalnetra.mall.brinotra;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallelio.czwygjgc.R;
import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.bluetooth.bean.BrinotraLocServerBeaconInfo;
import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.interfaces.OnLocationDataChangeListener;
import com.brivono.sdk.util.BrinotraLocationEnum;
import com.brivono.sdk.wifi.bean.ServerApInfo;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.NoDoubleClickListener;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.photopicker.widget.CustomeProgressDialog;
import com.dalnetra.mall.widget.BlueToothUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_brinotra_path)
public class BrinotraPathActivity extends BaseActivity {
    @ViewById(R.id.btn_poito)
    TextView eText;
    @ViewById(R.id.btn_poifrom)
    TextView sText;
    @Extra
    String fid;
    @Extra
    String floor;
    @Extra
    String isStart;
    /**
     * Not an extra and starts empty; together with isStart it holds the map-area strings that the
     * picker returns, which finishResult compares.
     */
    String isEnd = "";
    @Extra
    String mid;
    @Extra
    String pointS;
    @Extra
    String pointE;
    @Extra
    String startName;
    @Extra
    String endName;
    /**
     * JSON of the latest position fix; set to null when a locating attempt starts, so the timeout
     * task can tell whether a fix has arrived since.
     */
    String myPoint;
    CustomeProgressDialog dialog;
    Timer timer;
    MapPoint start;
    MapPoint end;
    String brinotraId = "";
    double mapangle;
    /**
     * True while a locating attempt runs, so repeated taps neither restart the SDK nor open a
     * second dialog.
     */
    boolean islocation = false;

    @AfterViews
    void afterview() {
        // The stored angle is only handed to the SDK when location_type is "2" (see initLocation).
        mapangle = Double.parseDouble(spUtil.getData("brinotra_angle", "").toString());
        brinotraId = spUtil.getData("brinotra_id", "").toString();
        setTitle("室内导航");
        setBackListener(imgBack);
        setBottomLineVisible(true);
        initLocation();
        setRightText("搜索", new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finishResult("1");
            }
        });
        getDate();
    }


    /**
     * The type is "1" from the search text and "2", "3" or "4" from the three lp_ panels. It is
     * forwarded unchanged to ChoosePointActivity.
     */
    void finishResult(String type) {
        if (start != null && end != null) {
            // A picked start writes its area into isEnd and a picked end writes into isStart, so
            // equal strings are rejected as identical start and end.
            if (isStart.equals(isEnd)) {
                ToastUtil.show(context, "起终点相同，请重新输入");
            } else {
                ChoosePointActivity_.intent(context).startp(JSON.toJSONString(start)).endp(JSON.toJSONString(end))
                        .type(type).fid(start.getFid()).mid(mid).floor(floor).start();
            }
        } else {
            // Type "1" needs Bluetooth on and type "2" needs WiFi on; any other value returns
            // silently, just as initLocation starts no service for it.
            if ("1".equals(spUtil.getData("location_type", "").toString())) {
                if (!BlueToothUtil.isOpenBluethoot()) {
                    ToastUtil.show(context, "定位失败, 未开启蓝牙");
                    return;
                }
            } else if ("2".equals(spUtil.getData("location_type", "").toString())) {
                if (!BlueToothUtil.isWiFiActive(context)) {
                    ToastUtil.show(context, "定位失败, 未开启WIFI");
                    return;
                }
            } else {
                return;
            }
            if (!islocation) {
                islocation = true;
                // Cleared before starting the SDK so a fix left over from an earlier attempt
                // cannot cancel this attempt's failure message.
                myPoint = null;
                ToastUtil.show(context, "正在定位您的位置，请稍后...");
                BrinotraLocation.getInstance().startNavBrinotraLocation(locationDataChangeListener);
                dialog = new CustomeProgressDialog(context);
                dialog.show();
                setLocationInfo();

            }
        }
    }

    @Click({R.id.btn_poifrom_panel, R.id.btn_poito_panel, R.id.lp_change, R.id.lp_elevator,
            R.id.lp_elevators, R.id.lp_stairs})
    void click(View v) {
        // Taps that come within MIN_CLICK_DELAY_TIME of the last accepted tap are dropped;
        // lastClickTime only advances on accepted taps.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    private void onNoDoubleClick(View v) {
        if (R.id.btn_poifrom_panel == v.getId()) {
            // Request codes 1 and 2 tell onActivityResult whether the result fills the start or
            // the end.
            ChooseSearchTypeActivity_.intent(context).fid(fid).mid(mid).floor(floor).type("1").startForResult(1);
            ToActivityAnim();
        } else if (R.id.btn_poito_panel == v.getId()) {
            ChooseSearchTypeActivity_.intent(context).fid(fid).mid(mid).floor(floor).type("2").startForResult(2);
            ToActivityAnim();
        } else if (R.id.lp_change == v.getId()) {
            changeDate();
        } else if (R.id.lp_elevator == v.getId()) {
            finishResult("2");
        } else if (R.id.lp_elevators == v.getId()) {
            finishResult("3");
        } else if (R.id.lp_stairs == v.getId()) {
            finishResult("4");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing Intent leaves every point unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String result = data.getStringExtra(ConstantHelperUtil.RESULT);
            String name = data.getStringExtra(ConstantHelperUtil.TYPE);
            String mapArea = data.getStringExtra(ConstantHelperUtil.RESULTTYPE);
            if (requestCode == 1) {
                pointS = result;
                startName = name;
                isEnd = mapArea;
            } else if (requestCode == 2) {
                pointE = result;
                endName = name;
                isStart = mapArea;
            }
            // Both sides are re-parsed so the label now shows the picked name.
            getDate();
        }
    }

    void getDate() {
        // Both are reset first, so any side with an empty string stays null. This includes a side
        // filled earlier from a position fix, because fixes are never written into pointS or
        // pointE; after such a reset the user has to locate again.
        start = null;
        end = null;
        LogUtil.logE(context, pointS + "和" + pointE);
        if (!TextUtils.isEmpty(pointS)) {
            JSONObject jo = JSON.parseObject(pointS);
            start = new MapPoint(jo.getFloat("x"), jo.getFloat("y"), jo.getString("fid"));
            sText.setText(startName);
        } else {
            sText.setText("我的位置");
        }
        if (!TextUtils.isEmpty(pointE)) {
            JSONObject jo = JSON.parseObject(pointE);
            end = new MapPoint(jo.getFloat("x"), jo.getFloat("y"), jo.getString("fid"));
            eText.setText(endName);
        } else {
            eText.setText("我的位置");
        }
    }

    void changeDate() {
        // Swaps the three pairs (point JSON, name, area) using temporaries, then re-parses so the
        // labels and MapPoints follow.
        String change1 = pointE;
        String changeName = endName;
        String change2 = isStart;
        isStart = isEnd;
        isEnd = change2;
        pointE = pointS;
        pointS = change1;
        endName = startName;
        startName = changeName;
        getDate();
    }

    /**
     * Marked to run on the UI thread because the timeout calls it from the Timer's background
     * thread, and it touches the dialog and toasts.
     */
    @UiThread
    void setMessage() {
        islocation = false;
        if (!context.isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Both toasts can show when neither side was picked.
        if (TextUtils.isEmpty(pointS)) {
            ToastUtil.show(context, "定位失败，请重新选择起点位置");
        }
        if (TextUtils.isEmpty(pointE)) {
            ToastUtil.show(context, "定位失败，请重新选择终点位置");
        }
        BrinotraLocation.getInstance().stopNavBrinotraLocation();
    }


    void setLocationInfo() {
        // A fresh Timer for each attempt; the field keeps the latest one so the listener can
        // cancel it when a fix arrives.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            // Runs at 0 s, 1 s, 2 s and so on: the first run drops this to 9, and the tenth run,
            // about nine seconds after scheduling, reaches 0, cancels the timer and reports
            // failure only if no fix came.
            int time = 10;

            @Override
            public void run() {
                time--;
                if (time <= 0) {
                    timer.cancel();
                    if (myPoint == null) {
                        setMessage();
                    }
                }
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * 定位SDK监听，返回定位数据
     */
    private OnLocationDataChangeListener locationDataChangeListener = new OnLocationDataChangeListener() {

        @Override
        public void onLocation(float x, float y, String fid) {
            if (!context.isFinishing() && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (timer != null) {
                timer.cancel();
            }
            // Serialized to JSON and parsed back below, so MapPoint's JSON has to carry x, y and
            // fid keys, the same keys read from picked points.
            myPoint = JSON.toJSONString(new MapPoint(x, y, fid));
            // Only empty sides take the fix; a side the user picked is kept.
            if (TextUtils.isEmpty(pointS)) {
                JSONObject jo = JSON.parseObject(myPoint);
                start = new MapPoint(jo.getFloat("x"), jo.getFloat("y"), jo.getString("fid"));
                sText.setText("我的位置");
            }
            if (TextUtils.isEmpty(pointE)) {
                JSONObject jo = JSON.parseObject(myPoint);
                end = new MapPoint(jo.getFloat("x"), jo.getFloat("y"), jo.getString("fid"));
                eText.setText("我的位置");
            }
        }

        @Override
        public void onLocationChanged(BrinotraLocationEnum.BrinotraLocationStatus brinotraLocationStatus, BrinotraLocInfo brinotraLocInfo) {
            if (!context.isFinishing() && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (timer != null) {
                timer.cancel();
            }
            // Cleared on every status so a new tap can retry; onLocation does not clear it.
            islocation = false;
            if (brinotraLocationStatus == BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_OK) {
                // SDK coordinates are cast to float and fid is turned into a String by
                // concatenation to fit MapPoint.
                myPoint = JSON.toJSONString(new MapPoint((float) brinotraLocInfo.getX(),
                        (float) brinotraLocInfo.getY(), "" + brinotraLocInfo.getFid()));
                if (TextUtils.isEmpty(pointS)) {
                    JSONObject jo = JSON.parseObject(myPoint);
                    start = new MapPoint(jo.getFloat("x"), jo.getFloat("y"), jo.getString("fid"));
                    sText.setText("我的位置");
                }
                if (TextUtils.isEmpty(pointE)) {
                    JSONObject jo = JSON.parseObject(myPoint);
                    end = new MapPoint(jo.getFloat("x"), jo.getFloat("y"), jo.getString("fid"));
                    eText.setText("我的位置");
                }
            } else {
                // On a failed status only a toast appears; the SDK keeps running and start and end
                // are left as they were.
                ToastUtil.show(context, "定位失败");
            }
        }

        // The scan, angle and inertial callbacks are left empty because this screen needs only
        // position fixes.
        @Override
        public void onScanAPList(List<ServerApInfo> list, String s) {
        }

        @Override
        public void onScanBeaconList(List<BrinotraLocServerBeaconInfo> list, String s) {
        }

        @Override
        public void onAngleChanged(float v) {
        }

        @Override
        public void onLocationInertialChanged(float v, float v1) {
        }
    };

    /**
     * 初始化定位sdk
     */
    private void initLocation() {
        // Context, debug flag and the stored brinotra_id are set before initService so the service
        // starts with them.
        BrinotraLocationConfig.setContext(context);
        BrinotraLocationConfig.setDebug(false);
        BrinotraLocationConfig.setMid(brinotraId);
        if ("1".equals(spUtil.getData("location_type", "").toString())) {
            BrinotraLocation.getInstance().initService(BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_BT);
        } else if ("2".equals(spUtil.getData("location_type", "").toString())) {
            // The map angle is only set for the type "2" service.
            BrinotraLocationConfig.setAngle(mapangle);
            BrinotraLocation.getInstance().initService(BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_GARVOTRO);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops locating whenever the screen leaves the foreground, and again on destroy, so
        // scanning does not go on in the background.
        BrinotraLocation.getInstance().stopNavBrinotraLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BrinotraLocation.getInstance().stopNavBrinotraLocation();
    }
}
