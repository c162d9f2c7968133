/*
 * Gates app startup on GPS and runtime permissions before handing off to the shared start routine.
 * onCreate checks GPS: if it is off, the dialog's button opens the system location settings for a
 * result; otherwise next runs at once. Returning from settings always reaches next, with a long
 * toast first when GPS is still off. next continues directly when phone-state, storage and
 * coarse-location permissions are all held; otherwise it requests them and continues only inside
 * the granted callback.
 */
package com.rallelio.czwygjgc;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.garravio.webcore.BrinotraApplication;
import com.garravio.webcore.action.UserActions;
import com.garravio.webcore.base.BaseSplashActivity;
import com.garravio.webcore.dialog.LoadingDialog;
import com.garravio.webcore.util.Common;
import com.garravio.webcore.util.StartUtils;
import com.yanzhenjie.permission.AndPermission;

public class SplashActivity extends BaseSplashActivity{
    /**
     * This request code ties the settings launch to its result in onActivityResult.
     */
    private static int REQUEST_CODE_LOCATION_SETTINGS = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // On this path next waits until the user returns from settings, and the callback opens
        // settings whatever button position it receives.
        if (!Common.isGpsOPen(this)) {
            new LoadingDialog().alertDialogCallback(this, "发现未开启GPS",
                    "需要打开GPS位置才可以定位到附近商场",
                    "设置", new LoadingDialog.CallbackListener() {
                        @Override
                        public void callback(int position) {
                            Intent intentEnableG = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intentEnableG, REQUEST_CODE_LOCATION_SETTINGS);
                        }
                    });
        } else {
            next();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Common.println("onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);  // 将结果返回给基类

        // Results with any other request code get only the base class handling above.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            // 从定位设置返回后继续启动,未开启GPS时先提示
            if (Common.isGpsOPen(this)) {
                next();
            } else {
                Toast.makeText(SplashActivity.this, "未开启GPS设置将无法定位到最近商场，需要手动切换商场", Toast.LENGTH_LONG).show();
                next();
            }
        }
    }

    private void next() {
        // The permission set checked here matches the one requested below. Both branches record
        // the start event and the forward navigation, then call start with true.
        if (AndPermission.hasPermissions(this,android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.ACCESS_COARSE_LOCATION)){
            Common.uploadBehavior(this, UserActions.UserActionEnum.AppStart,getLocalClassName());
            Common.uploadGoForward(this, getLocalClassName(), "");
            new StartUtils().start(this, true);
        }else {
            AndPermission.with(this)
                    .runtime()
                    .permission(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_PHONE_STATE,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION
                    ).onGranted(permissions -> {
                // Only the freshly granted path calls intiAll before the uploads; the
                // already-granted branch skips it.
                BrinotraApplication.getInstance().intiAll();
                Common.uploadBehavior(SplashActivity.this, UserActions.UserActionEnum.AppStart,getLocalClassName());
                Common.uploadGoForward(SplashActivity.this, getLocalClassName(), "");
                new StartUtils().start(SplashActivity.this, true);
            }).onDenied(permissions -> {
            }).start();
        }

    }
}
