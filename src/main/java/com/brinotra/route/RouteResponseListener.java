package com.brinotra.route;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** Hands the route service's reply to the RouteListener as JSON; an unreadable reply as an error. */
public class RouteResponseListener implements Response.Listener<String> {

	private final RouteListener listener;

	public RouteResponseListener(Route route, RouteListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(String response) {
		JSONObject json;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			json = RouteErrorListener.error("路线数据有误");
		}
		listener.onRouteListener(json);
	}
}
