/*
 * Checks a PointInfo and posts its values to a navigation server endpoint, reporting either a
 * local validation error or the server outcome through a RouteListener. A validation failure is
 * delivered synchronously as a JSONObject with m = -1 and a msg string, and no request is sent.
 * Otherwise WebAPI performs the POST, with the response and error wrappers each holding this Route
 * and the caller's listener.
 */
package com.brinotra.route;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 请求Server API 获取路径数据
 * 
 */
public class Route {
	/**
	 * Used only to obtain the WebAPI instance for the request.
	 */
	private Context context;

	public Route(Context ctx) {
		context = ctx;
	}

	/**
	 * The checks run in a fixed order and return at the first failure, so only one message is
	 * reported; for example, with both startFid and mid empty, the listener gets only the
	 * start-floor message.
	 */
	public void getRoute(PointInfo pointInfo, RouteListener routeListener) {
		JSONObject resultData = new JSONObject();
		try {
			if (TextUtils.isEmpty(pointInfo.getStartFid())) {
				resultData.put("m", -1);
				resultData.put("msg", "\u74a7\u98ce\u5063\u59a4\u714e\u7730id\u6d93\u5d88\u5158\u6d93\u8679\u2516");
				routeListener.onRouteListener(resultData);
				return;
			}
			if (TextUtils.isEmpty(pointInfo.getStartX() + "")) {
				resultData.put("m", -1);
				resultData.put("msg", "\u74a7\u98ce\u5063\u59a4\u714e\u7730X\u9367\u612d\u7223\u6d93\u5d88\u5158\u6d93\u8679\u2516");
				routeListener.onRouteListener(resultData);
				return;
			}
			if (TextUtils.isEmpty(pointInfo.getStartY() + "")) {
				resultData.put("m", -1);
				resultData.put("msg", "\u74a7\u98ce\u5063\u59a4\u714e\u7730Y\u9367\u612d\u7223\u6d93\u5d88\u5158\u6d93\u8679\u2516");
				routeListener.onRouteListener(resultData);
				return;
			}
			if (TextUtils.isEmpty(pointInfo.getEndFid())) {
				resultData.put("m", -1);
				resultData.put("msg", "\u7f01\u5822\u5063\u59a4\u714e\u7730id\u6d93\u5d88\u5158\u6d93\u8679\u2516");
				routeListener.onRouteListener(resultData);
				return;
			}
			if (TextUtils.isEmpty(pointInfo.getEndX() + "")) {
				resultData.put("m", -1);
				resultData.put("msg", "\u7f01\u5822\u5063\u59a4\u714e\u7730X\u9367\u612d\u7223\u6d93\u5d88\u5158\u6d93\u8679\u2516");
				routeListener.onRouteListener(resultData);
				return;
			}
			if (TextUtils.isEmpty(pointInfo.getEndY() + "")) {
				resultData.put("m", -1);
				resultData.put("msg", "\u7f01\u5822\u5063\u59a4\u714e\u7730Y\u9367\u612d\u7223\u6d93\u5d88\u5158\u6d93\u8679\u2516");
				routeListener.onRouteListener(resultData);
				return;
			}
			if (TextUtils.isEmpty(pointInfo.getMid())) {
				resultData.put("m", -1);
				resultData.put("msg", "\u935f\u55d7\u6e80id\u6d93\u5d88\u5158\u6d93\u8679\u2516");
				routeListener.onRouteListener(resultData);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Keys starting fp carry the start point, tp the end point, and rm the routing type;
		// floats become strings through + "", so 12.5f is sent as "12.5".
		Map<String, String> param = new HashMap<String, String>();
		param.put("fpfid", pointInfo.getStartFid());
		param.put("fpx", pointInfo.getStartX() + "");
		param.put("fpy", pointInfo.getStartY() + "");

		param.put("tpfid", pointInfo.getEndFid() + "");
		param.put("tpx", pointInfo.getEndX() + "");
		param.put("tpy", pointInfo.getEndY() + "");
		param.put("rm", pointInfo.getType() + "");
		param.put("mid", pointInfo.getMid() + "");

		WebAPI.getInstance(context).requestPost("http://gis.api.brinotra.cn/Navigation/GetGSegment", param,
				new RouteResponseListener(this, routeListener),
				new RouteErrorListener(this, routeListener));
	}
}
