/*
 * Turns a Volley failure into the same JSON shape a route reply has. The RouteListener therefore
 * gets every outcome, good or bad, through one callback.
 */
package com.brinotra.route;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/** Hands a failed route request to the RouteListener as {"m":0,"_e":message}. */
public class RouteErrorListener implements Response.ErrorListener {

	private final RouteListener listener;

	public RouteErrorListener(Route route, RouteListener listener) {
		this.listener = listener;
	}

	/**
	 * RouteResponseListener also uses this for replies it cannot parse. The checked JSONException
	 * is rethrown unchecked, so callers need no try block.
	 */
	static JSONObject error(String message) {
		JSONObject json = new JSONObject();
		try {
			json.put("m", 0);
			json.put("_e", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		listener.onRouteListener(error("路线规划失败，请检查网络"));
	}
}
