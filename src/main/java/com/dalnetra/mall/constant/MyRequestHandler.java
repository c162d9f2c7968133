/*
 * Base handler that turns a network Message into callbacks. what 1024 and 1025 report fixed
 * network-failure texts; other codes parse msg.obj as a JSON envelope. Most tags use success, msg,
 * model and errorCode, while the tag "TagFloor" uses errorCode "0" and data. Results fan out
 * through checkSuccess and checkFailure to every onSuccess and onFailure overload. These are empty
 * here, so a subclass overrides only the ones it needs. The request tag comes from the message
 * bundle under "arg0".
 */
package com.dalnetra.mall.constant;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.net.RequestHandler;

/**
 * <pre>
 * 请求结果的统一解析处理
 * </pre>
 */
public class MyRequestHandler extends RequestHandler {

	@Override
	public void handleMessage(Message msg) {
		int status = msg.what;
		String type = null;
		Bundle mbBundle = msg.getData();
		if(mbBundle != null) {
			type = mbBundle.getString("arg0");
		}
		switch(status){
			// For 1024 the failure is reported first and a non-null msg.obj is still parsed. The
			// same message can therefore also yield a success or a second failure.
			case 1024:
				checkFailure("网络不给力呀，检查一下网络再试试吧！", type);
				Object object = msg.obj;
				if(object != null){
					if(!TextUtils.isEmpty(type)){
						if (type.equals("TagFloor")) {
							handleData1(object, type);
						} else {
							handleData(object, type);
						}
					} else {
						handleData(object, type);
					}
					
				}

				break;
			case 1025:
				checkFailure("刚才走神了，再试一次吧！", type);
				break;
			default:
				object = msg.obj;
				// In the default case a null or empty obj, cast to String, is reported as a
				// failure instead of being parsed.
				if(CommonFunction.isEmpty((String)object)){
					checkFailure("刚才走神了，再试一次吧！", type);
				} else {
					if(!TextUtils.isEmpty(type)){
						if (type.equals("TagFloor")) {
							handleData1(object, type);
						} else {
							handleData(object, type);
						}
					} else {
						handleData(object, type);
					}
				}
				break;
		}
	}
	
	/**
	 * Returns the model string only when success is true. It returns "" for empty input, success
	 * false, a missing key or any parse error.
	 */
	public String getDbJson(Object object) {
		String dbJson = "";
		try {
			if(CommonFunction.isEmpty(object)) {
				dbJson = "";
			} else {
				JSONObject jsonObject = JSON.parseObject(object.toString(), Feature.OrderedField);
				boolean success = (Boolean) CommonFunction.getValueByKey(jsonObject, "success");
				String msg = CommonFunction.getValueByKey(jsonObject, "msg").toString();
				dbJson = CommonFunction.getValueByKey(jsonObject, "model").toString();
				String errorCode = CommonFunction.getValueByKey(jsonObject, "errorCode").toString();

				if(!success) { // 判断是否返回的是false
					dbJson = "";
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			dbJson = "";
		}
		return dbJson;
	}

	@Override
	public void onSuccess(Object result, String Tag) {};
	@Override
	public void onSuccess(Object result, String Tag, String errorCode) {};
	
	@Override
	public void onFailure(Object result, String Tag) {};
	@Override
	public void onFailure(Object result, String Tag, String errorCode) {};
	
	/**
	 * Not part of the base class; it gives subclasses the model that came with a failure.
	 */
	public void onFailure(Object result, String Tag, String errorCode, Object model) {};
	
	@Override
	public void onFailure(Object result) {};
	
	/**
	 * <pre>
	 * 处理返回的数据
	 * @param result 返回的json结果
	 * @param taskId 类似tag </pre>
	 */
	private void handleData(Object result, String taskId) {
		try {
			// OrderedField keeps the JSON keys in their received order.
			JSONObject jsonObject = JSON.parseObject(result.toString(), Feature.OrderedField);
			boolean success = (Boolean) CommonFunction.getValueByKey(jsonObject, "success");
			String msg = CommonFunction.getValueByKey(jsonObject, "msg").toString();
			String model = CommonFunction.getValueByKey(jsonObject, "model").toString();
			String errorCode = CommonFunction.getValueByKey(jsonObject, "errorCode").toString();

			if(success) { // 判断是否返回的是true
				checkSuccess(model, msg, taskId);
			} else { // 判断是否返回的是false，进行提示
				checkFailure(msg, taskId, errorCode, model);
			}
		} catch(Exception e) {
			e.printStackTrace();
			Log.e("handel", result.toString());
			// Any parse error or missing field is reported with the generic busy text, which
			// ErrorCodeUtil does not show.
			checkFailure("系统繁忙，请稍后再试", taskId);
		}
	}
	
	private void handleData1(Object result, String taskId) {
		try {
			JSONObject jsonObject = JSON.parseObject(result.toString(), Feature.OrderedField);
			String model = CommonFunction.getValueByKey(jsonObject, "data").toString();
			String errorCode = CommonFunction.getValueByKey(jsonObject, "errorCode").toString();

			// Example: {"errorCode":"0","data":{...}} calls checkSuccess with the data string and
			// a null msg.
			if("0".equals(errorCode)) { // errorCode为0表示成功
				checkSuccess(model, null, taskId);
			} else { // 否则进行提示
				// Any other code becomes a fixed message with error code "1", and the data is
				// passed as the model.
				checkFailure("数据错误！", taskId, "1", model);
			}
		} catch(Exception e) {
			e.printStackTrace();
			Log.e("handel", result.toString());
			checkFailure("系统繁忙，请稍后再试", taskId);
		}
	}

	/**
	 * <pre>
	 * 结果失败时判断
	 * @param result 返回的json结果
	 * @param tag 类似tag
	 * @param errorCode 错误码
	 * @param model </pre>
	 */
	public void checkFailure(final Object result, final String tag, final String errorCode, final Object model) {
		// All four overloads are called in this order, so a subclass that overrides several of
		// them gets the same failure several times.
		onFailure(result);
		onFailure(result, tag);
		onFailure(result, tag, errorCode);
		onFailure(result, tag, errorCode, model);
	}

	/**
	 * <pre>
	 * 结果成功时判断
	 * @param result 返回的json结果
	 * @param msg 类似msg
	 * @param taskId 类似tag
	 *  </pre>
	 */
	@Override
	public void checkSuccess(final Object result, final String msg, final String taskId) {
		// The two-argument overload receives the server msg in its second parameter, not the task
		// id.
		onSuccess(result, msg);
		onSuccess(result, msg, taskId);
	}
}
