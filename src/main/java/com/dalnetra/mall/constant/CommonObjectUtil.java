/*
 * Records a user action as a JSON record with user, device, network and app fields. The record is
 * stored under a random UUID key in the "UserAction" preferences. It is then handed to
 * UploadUserActionService, with a force flag that is set once 300 or more records are stored. On
 * success, every key in the map read before the upload is removed. initInfo lazily caches the
 * TelephonyManager used for the IMEI.
 */
package com.dalnetra.mall.constant;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.ConstantUtil;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.model.UserInfo;
import com.dalnetra.mall.service.UploadUserActionService;
import com.dalnetra.mall.widget.DateUtil;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonObjectUtil {

    /**
     * Set lazily by initInfo, which saveData calls first, so it is ready before getDeviceId is
     * used.
     */
    static TelephonyManager mTm;

    public static void saveData(final Context context, int actionCode, String... col) {
        initInfo(context);
        JSONObject obj = new JSONObject();
        try {
            obj.put("actionCode", actionCode);
            obj.put("actionName", UploadDataConstant.getActionName(context, actionCode));
            if (col != null) {
                // Columns are numbered from 1 by position, and empty entries are skipped without
                // renumbering: {"a", "", "c"} gives col1 and col3.
                int i = 0, length = col.length;
                for (; i < length; i++) {
                    if (!TextUtils.isEmpty(col[i]))
                        obj.put("col" + (i + 1), col[i]);
                }
            }
            obj.put("actionParamChannel", CommonFunction.getChannelName(context));
            UserInfo info = UserInfo.getUserInfo(context);
            // Records without a stored user are tagged "guest".
            obj.put("userId", info == null ? "guest" : info.custId);
            obj.put("deviceId", DeviceInfoUtil.getDeviceId(context));
            obj.put("deviceBrand", Build.BRAND);
            obj.put("deviceModel", Build.MODEL);
            obj.put("deviceType", "1");// 1 安卓
            obj.put("apiLevel", Build.VERSION.SDK_INT);
            obj.put("resolutionWh", DeviceInfoUtil.getSystemView(context));
            String imei = null;
            // getDeviceId needs the phone-state permission; on SecurityException imei stays null,
            // and org.json's put with a null value drops the key.
            try {
                imei = mTm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            obj.put("deviceImei", imei);
            obj.put("deviceIP", DeviceInfoUtil.getLocalIpAddress(context));
            obj.put("deviceService", DeviceInfoUtil.getSimInfo(context));
            obj.put("deviceNetworktype", DeviceInfoUtil.getNetworkInfo(context));
            obj.put("appSource", CommonFunction.getChannelName(context));
            obj.put("appVersion", CommonFunction.getVersionName(context));
            obj.put("actionTime", DateUtil.yyyy_MM_ddHH_MM_ss.format(new Date()));
            // The static ConstantUtil device and app fields are filled only while deviceId is
            // still empty, so in effect once per process.
            if (TextUtils.isEmpty(ConstantUtil.deviceId)) {
                ConstantUtil.deviceId = DeviceInfoUtil.getDeviceId(context).toString().trim();
                ConstantUtil.deviceType = "1";
                ConstantUtil.mobileType = (Build.BRAND + Build.MODEL).toString().trim();
                ConstantUtil.appVersion = CommonFunction.getVersionName(context).toString().trim();
                ConstantUtil.systemVersion = ("" + Build.VERSION.SDK_INT).toString().trim();
                ConstantUtil.channel = CommonFunction.getChannelName(context).toString().trim();
            }
            // A fresh UUID key makes each action a separate entry, so the map read next includes
            // this record.
            String key = UUID.randomUUID().toString();
            CommonFunction.initSharedPreferences(context, "UserAction").saveData(key, obj.toString());
            Map<String, ?> userActionValues = CommonFunction.initSharedPreferences(context,
                    "UserAction").getAllData();

            boolean isForceUpload = false;
            // Once 300 or more records are stored, the force flag passed to the service is set.
            if (userActionValues != null && userActionValues.size() >= 300) {
                LogUtil.logE(context,"isForceUpload = " +isForceUpload);
                // 缓存数据达到300条时强制上传
                isForceUpload = true;
            }
            if (userActionValues.size() > 0) {
                UploadUserActionService.startService(context, isForceUpload, obj.toString(),
                        actionCode, new MyRequestHandler() {

                            @Override
                            public void onFailure(Object result) {
                                LogUtil.logE(context, "数据提交失败");
                            }

                            @Override
                            public void onSuccess(Object result, String strMessage) {
                                LogUtil.logE(context, "数据提交成功");
                                // 上传成功后清除已缓存的行为数据
                                for (Map.Entry<String, ?> entry : userActionValues.entrySet()) {
                                    CommonFunction.initSharedPreferences(context,
                                            "UserAction").removeDataByKey(entry.getKey());
                                }
                            }
                        });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void initInfo(Context context) {
        // Lazily initialized from the first caller's context and reused on later calls.
        if (mTm == null)
            mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

}
