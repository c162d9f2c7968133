/*
 * Turns JPush custom messages into local notifications. onReceive reads the title, the text and
 * the JSON extras. It compares the message's most specific id with the mall stored in "user_info"
 * to pick what a tap should open. It then wraps that Intent in a broadcast to ClickReceiver and
 * posts the notification. getBroadCastCount supplies a rolling number that serves as both the
 * PendingIntent request code and the notification id, so several notifications can stand side by
 * side.
 */
package com.dalnetra.mall.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.constant.ActivityToActivity;
import com.dalnetra.mall.constant.PushEntrySettings;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.SharedPreferenceUtil;
import com.dalnetra.mall.model.UserInfo;
import com.dalnetra.mall.ui.LoadPageActivity_;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Rolling counter shared by all receiver instances. It cycles 1..50 and then 0, so 51 distinct
     * values are used before one repeats.
     */
    private static int broadCastCount = 0;
    @Override
    public void onReceive(final Context context, Intent intent) {
        if(intent == null)
            return;
        Bundle bundle = intent.getExtras();
        if(bundle == null)
            return;
        // Only custom messages are handled here. Opened-notification actions are just logged
        // below, and any other action is ignored.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String title = bundle.getString(JPushInterface.EXTRA_TITLE);
            // A missing title falls back to a fixed default, so only an empty message body can
            // stop the notification at the next check.
            if(TextUtils.isEmpty(title))
            	title = "示例购物中心";
            String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            //获取扩展字段
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if(CommonFunction.isEmpty(title) || CommonFunction.isEmpty(msg))
            	return;
            int entryType = -1;
            String mainId = "",subId = "";
            String moduleId = "";
            Log.e("myReceive", extras + "");
            //if string extras is empty, we will not deal with it.
            if(!TextUtils.isEmpty(extras)) {
            	JSONObject contentObj = JSON.parseObject(extras);
            	entryType = Integer.parseInt(CommonFunction.isEmpty(CommonFunction.getValueByKey(contentObj,"type").toString()) ? "0" :
                	CommonFunction.getValueByKey(contentObj,"type").toString());
            	mainId = CommonFunction.getValueByKey(contentObj,"id1").toString();
            	subId = CommonFunction.getValueByKey(contentObj,"id2").toString();
            	moduleId = CommonFunction.getValueByKey(contentObj,"id3").toString();
            }
            SharedPreferenceUtil sp = CommonFunction.initSharedPreferences(context, "user_info");
            //比较消息所属商场与客户所选商场
            String choosedMallId = sp.getData("mall_id", "").toString();
            boolean isNeedShow = false;
            // Picks the most specific id present (id3, else id2, else id1) and sets isNeedShow
            // when it differs from the chosen mall. For example, id3 "12" against a chosen mall
            // "7" gives true.
            if(!TextUtils.isEmpty(moduleId)) {
            	if(!moduleId.equals(choosedMallId)) {
            		isNeedShow = true;
            	}
            } else if(!TextUtils.isEmpty(subId)) {
            	if(!subId.equals(choosedMallId)) {
            		isNeedShow = true;
            	}
            } else {
            	if(!mainId.equals(choosedMallId)) {
            		isNeedShow = true;
            	}
            }
            
            Intent realIntent = null;
            // For these four types, when the mall differs, a tap opens the loading page only if
            // the app is in the background. Otherwise realIntent stays null and ClickReceiver
            // starts nothing. Every other case routes through ActivityToActivity. The notification
            // itself is posted in all cases.
            if((entryType == 30002 || entryType == 30007 || entryType == 30011 || entryType == 30016) 
            		&& isNeedShow) {
            	if(CommonFunction.isApplicationBroughtToBackground(context)){
            		realIntent = LoadPageActivity_.intent(context).get();
            	}
            } else {
            	realIntent = ActivityToActivity.getIntent(context, "fromPush", entryType, mainId, subId);
            }
            // The launch goes through ClickReceiver, which adds NEW_TASK and catches launch
            // failures, instead of starting the activity straight from the notification.
            Intent intent2 = new Intent(context, ClickReceiver.class);
            intent2.putExtra("realIntent", realIntent);
            // Each notification gets its own request code, so FLAG_UPDATE_CURRENT only overwrites
            // the extras of an older PendingIntent once the counter wraps back to the same code.
            PendingIntent pi = PendingIntent.getBroadcast(context, getBroadCastCount(),
            		intent2, PendingIntent.FLAG_UPDATE_CURRENT);
            showNotification(context, entryType, mainId, title, msg, pi);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // Taps on notifications that JPush itself displays only produce this log line.
            Log.e("点击通知", "判断是自定义还是极光通知 ");
        }
    }

    /**
     * 判断条件再通知
     * @param context
     * @param entryType
     * @param mainCode
     * @param title
     * @param msg
     * @param pi
     * @param moduleId
     */
    private void checkIsNeedNotification(Context context, int entryType, String mainCode,
    		String title, String msg, PendingIntent pi, String moduleId) {
    	SharedPreferenceUtil sp = CommonFunction.initSharedPreferences(context, "user_info");
    	if("1".equals(sp.getData("isAllOpen", "1"))) {
    		PushEntrySettings pushEntrySettings = PushEntrySettings.getInstant(context);
    		if(pushEntrySettings == null) {
    			getSettingKeys(context, entryType, mainCode, title, msg, pi, moduleId);
    		} else {
    			handleData(context, entryType, mainCode, title, msg, pi, moduleId, pushEntrySettings);
    		}
    	} else {
    		notifyUpdateViews(context, entryType, moduleId);
    	}
    }
    
    private void handleData(Context context, int entryType, String mainCode, String title,
    		String msg, PendingIntent pi, String moduleId, PushEntrySettings pushEntrySettings) {
		//前台与后台模式都提醒
		if(!CommonFunction.isApplicationBroughtToBackground(context)) {
	    	showNotification(context, entryType, mainCode, title, msg, pi);
		} else {
	    	showNotification(context, entryType, mainCode, title, msg, pi);
		}
		notifyUpdateViews(context, entryType, moduleId);
    }
    
    private void notifyUpdateViews(Context context, int entryType, String moduleId) {
    }
    
    private void getSettingKeys(final Context context, final int entryType, final String mainCode,
    		final String title, final String msg, final PendingIntent pi, final String moduleId) {
        Map<String,Object> values = new HashMap<String, Object>();
        UserInfo userInfo = UserInfo.getUserInfo(context);
        if(userInfo != null) {
        	values.put("custId", userInfo.custId);
        }
    }
    
	/**
	 * 推送通知
	 * @param context
	 * @param type
	 * @param mainCode
	 * @param title
	 * @param content
	 * @param pi
	 */
	private void showNotification(Context context,int type, String mainCode,
			String title, String content, PendingIntent pi) {
		NotificationManager notifyManager = (NotificationManager) context.
				getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder bldr = new NotificationCompat.Builder(context);
		
		bldr.setContentTitle(title);
		bldr.setContentText(content);
		bldr.setSmallIcon(R.drawable.ic_launcher);
		// False means that reposting under an id already in use makes sound and vibrates again
		// instead of updating silently.
		bldr.setOnlyAlertOnce(false);
		// Auto-cancel removes the notification once it is tapped.
		bldr.setAutoCancel(true);
		bldr.setOngoing(false);

		if (pi != null) {
			bldr.setContentIntent(pi);
		}
		// Uses the device's default sound, vibration and lights.
		bldr.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		
		Notification notif;
		
		notif = bldr.build();//返回一个通知.
		// broadCastCount still holds the value just returned by getBroadCastCount, so the
		// notification id equals its PendingIntent's request code. A 52nd notification replaces
		// the one sharing its id.
		notifyManager.notify(broadCastCount, notif);
	}
	
	private static int getBroadCastCount() {
		broadCastCount++;
		// Wraps after 50: a call that reaches 51 resets to 0 and returns 0, and the next call
		// returns 1.
		if(broadCastCount > 50) {
			broadCastCount = 0;
		}
		return broadCastCount;
	}
}
