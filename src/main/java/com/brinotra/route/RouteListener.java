package com.brinotra.route;

import org.json.JSONObject;

/**
 * 路径请求回调接口
 */
public interface RouteListener {
	/**
	 * 路径请求结果回调
	 * 
	 * @param resultData
	 *            回调的路径数据
	 */
	public void onRouteListener(JSONObject resultData);
}
