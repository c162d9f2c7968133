/*
 * Fetches payment parameters for several channels and hands each result to the caller's Handler as
 * a Message. The what values are 1 for the "tn" serial number, 2 for a WXPayOrder, 3 for an
 * AliPayOrder and 4 for a web-payment query string. The three server calls post paramMap to their
 * endpoints and parse the reply in a MyRequestHandler subclass, showing failures as toasts.
 * getAliWebParam makes no request and sends its message at once.
 */
package com.dalnetra.mall.constant;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.pay.AliPayOrder;
import com.dalnetra.mall.lib.pay.WXPayOrder;
import com.dalnetra.mall.widget.DateUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 获取支付参数
 * </pre>
 */
public class PayParams {

	/**
	 * 获取银联平台参数
	 * 
	 * @param context
	 * @param mRequestTaskManager
	 * @param paramMap
	 * @param mHandler
	 */
	@SuppressWarnings("unchecked")
	public static void getUnionPayParam(final Activity context, RequestTaskManager mRequestTaskManager,
			HashMap<String, Object> paramMap, final Handler mHandler) {

		// This call uses the overload without the isShow argument, unlike the other two.
		mRequestTaskManager.requestDataByPost(context, "/propertybillpayment/chinapay/payment.json", "getSerialNum", paramMap,
				new MyRequestHandler() {

					@Override
					public void onSuccess(Object result, String tag) {

						if(result != null) {
							JSONObject js = JSON.parseObject(result.toString());
							// Only the "tn" value is forwarded, with what 1.
							String serialNum = (String) CommonFunction.getValueByKey(js, "tn");

							// A null Handler means the parsed result is dropped.
							if(mHandler != null) {
								Message obtain = new Message();
								obtain.obj = serialNum;
								obtain.what = 1;
								mHandler.sendMessage(obtain);
							}
						}
					}

					@Override
					public void onFailure(Object result) {
						ToastUtil.show(context, result.toString());
					};
				});

	}

	/**
	 * 获得微信支付参数
	 * <pre>
	 * @param context
	 * @param mRequestTaskManager
	 * @param paramMap
	 * @param mHandler </pre>
	 */
	@SuppressWarnings("unchecked")
	public static void getWXPayParam(final Activity context, RequestTaskManager mRequestTaskManager,
			HashMap<String, Object> paramMap, final Handler mHandler) {

		mRequestTaskManager.requestDataByPost(context, true, "/paymentapi/multi_tenpay/payment.json", "getWXPayParam", paramMap, new MyRequestHandler() {

			@Override
			public void onSuccess(Object result, String tag) {

				if(result != null) {
					WXPayOrder wxPayOrder = JSON.parseObject(result.toString(), WXPayOrder.class);

					if(mHandler != null) {
						Message obtain = new Message();
						obtain.obj = wxPayOrder;
						obtain.what = 2;
						mHandler.sendMessage(obtain);
					}
				}
			}

			@Override
			public void onFailure(Object result, String tag, String errorCode) {
				ToastUtil.show(context, result.toString());
			};
		});

	}

	/**
	 * <pre>
	 * 获取支付宝移动支付参数
	 * @param context
	 * @param mRequestTaskManager
	 * @param paramMap
	 * @param mHandler </pre>
	 */
	@SuppressWarnings("unchecked")
	public static void getAliPaySDkParam(final Activity context, RequestTaskManager mRequestTaskManager,
			final HashMap<String, Object> paramMap, final Handler mHandler) {

		mRequestTaskManager.requestDataByPost(context, true, "/paymentapi/multi_alipay_sdk/payment.json", "getAliSDkParam", paramMap, new MyRequestHandler() {

			@Override
			public void onSuccess(Object result, String tag) {

				if(result != null) {
					AliPayOrder aliPayOrder = JSON.parseObject(result.toString(), AliPayOrder.class);
					// orderId, productSubject and totalFee come from the request map. totalFee
					// must be non-null, because toString is called on it.
					aliPayOrder.setOrderId((String) paramMap.get("orderId"));
					aliPayOrder.setName((String) paramMap.get("productSubject"));
					aliPayOrder.setPrice(DateUtil.getPrice(paramMap.get("totalFee").toString()));
					// The info text is a fixed prefix followed by the order id.
					aliPayOrder.setInfo("吾悦广场订单-" + aliPayOrder.getOrderId());

					if(mHandler != null) {
						Message obtain = new Message();
						obtain.obj = aliPayOrder;
						obtain.what = 3;
						mHandler.sendMessage(obtain);
					}
				}
			}

			@Override
			public void onFailure(Object result, String tag, String errorCode) {
				ToastUtil.show(context, result.toString());
			};
		});

	}

	/**
	 * 组合支付宝网页支付参数
	 * 
	 * @param paramMap
	 * @param mHandler
	 */
	public static void getAliWebParam(HashMap<String, Object> paramMap, final Handler mHandler) {

		StringBuilder paramStr = new StringBuilder();
		// Example: {a=1, b=x y} gives "?a=1&b=x%20y". The order follows HashMap iteration, and an
		// empty map gives "".
		for(Map.Entry<String, Object> item : paramMap.entrySet()) {
			if(paramStr.length() == 0) {
				paramStr.append("?");
			} else {
				paramStr.append("&");
			}
			// A null value becomes the text "null" through String.valueOf before it is encoded.
			paramStr.append(item.getKey()).append("=").append(Uri.encode(String.valueOf(item.getValue())));
		}

		Message obtain = new Message();
		obtain.obj = paramStr.toString();
		obtain.what = 4;
		// Unlike the other methods, this one does not check mHandler for null.
		mHandler.sendMessage(obtain);

	}

}
