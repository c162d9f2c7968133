/*
 * Uploads the user-action events stored in the "UserAction" preferences file as a single
 * JSON-style array. startService records its arguments in static fields and starts the service
 * only under the network rules it checks. onHandleIntent then calls uploadUserAction, which builds
 * the payload and posts it through RequestTaskManager with the stored handler.
 */
package com.dalnetra.mall.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.constant.UploadDataConstant;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.lib.common.SharedPreferenceUtil;
import com.dalnetra.mall.lib.net.NetCheckUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EIntentService;

/**
 * 上传用户行为数据到后台
 *
 */
@EIntentService
public class UploadUserActionService extends IntentService {
	/**
	 * These statics keep the context, handler, code and force flag from the latest startService call.
	 * onHandleIntent reads them rather than the intent.
	 */
	public static int actionCode = 0;
	private static boolean forceUpload;
	private static Context activity;
	private static MyRequestHandler mHandler;
    public UploadUserActionService(){
    	// "UserActions" names the IntentService worker thread.
    	super("UserActions");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	
	/**
	 * 进行用户行为上传到后台
	 * @param context 
	 * @param isForceUpload 是否强制上传用户行为数据
	 */
	public static void startService(Context context, boolean isForceUpload, String tempU,
			final int bizOrType, MyRequestHandler handler){
		// The statics are overwritten on every call, even when the checks below end up starting no
		// service.
		activity = context;
		mHandler = handler;
		actionCode = bizOrType;
		forceUpload = isForceUpload;
		// A non-forced call starts the service only with a working network, Wi-Fi and code 10000.
		// Every other non-forced call is dropped, and only the no-network case is logged.
		if(!isForceUpload) { //不进行强制上传时进行WiFi上传
			if(NetCheckUtil.isNetOk(context)) {
				if(NetCheckUtil.isWifiConnected(context)) { //如果在wifi上情况才启动后台线程，否则的话直接忽略
					if(bizOrType == 10000) {
						Intent intent = new Intent(UploadDataConstant.UPLOAD_USERACTION);
						// UploadUserActionService_ is the subclass generated from @EIntentService,
						// and it is the one the system must start.
						intent.setClass(context, UploadUserActionService_.class);
						context.startService(intent);
					}
				}
			} else {
				LogUtil.logD(activity, "上传用户行为失败，请检查网络是否正常。");
			}
		} else {
			// A forced call starts the service with no network check at all.
			Intent intent = new Intent(UploadDataConstant.UPLOAD_USERACTION);
			intent.setClass(activity, UploadUserActionService_.class);
			context.startService(intent);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent != null){
			final String action = intent.getAction();
			if(UploadDataConstant.UPLOAD_USERACTION.equals(action)) {
				uploadUserAction();
			}
		}
	}

	/**
	 * 上传用户行为数据
	 */
	@Background
	void uploadUserAction() {
		// Every entry in the "UserAction" preferences file is one event, and its value is appended
		// as is.
		SharedPreferenceUtil sp = CommonFunction.initSharedPreferences(activity, "UserAction");
		Map<String, ?> tempList = sp.getAllData();

		if(tempList != null && tempList.size() != 0) {
			Set<String> keys = tempList.keySet();
			// These are only initial capacity hints, and the builder grows past them if needed.
			StringBuilder sb = new StringBuilder(tempList.size() < 100 ? 15000 : 50000);
			sb.append("[");
			for (Iterator<String> it = keys.iterator(); it.hasNext();) {    
	            String s = (String) it.next();    
	            sb.append(tempList.get(s) + ",");    
	        }    
	        // Removes the trailing comma after the last value. The non-empty check above
	        // guarantees there is one.
	        sb.deleteCharAt(sb.length() - 1);
	        sb.append("]");
				Map<String, Object> values = new HashMap<String, Object>();
				values.put("events", sb.toString());
				Log.e("uploadUserAction", "上传数量量：" + tempList.size());
				// && binds tighter than ||. A forced upload always goes; otherwise the upload needs
				// code 10000 and then either Wi-Fi or more than 300 stored events.
				if(forceUpload || NetCheckUtil.isWifiConnected(activity) && actionCode == 10000 || 
						(tempList.size() > 300) && actionCode == 10000) {
				// Worked example: 120 stored events, no Wi-Fi, code 10000, not forced gives no
				// post, while 301 events would post.
				new RequestTaskManager().requestDataByPost(activity, false, 
						"/log/event_log/add.json", "", 
						values, mHandler, false);
				}
			}
	}
}
