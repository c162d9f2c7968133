package com.brinotra.route;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/** Posts form requests to the route service through one Volley queue. */
public class WebAPI {

	private static WebAPI instance;
	private final RequestQueue queue;

	private WebAPI(Context context) {
		queue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized WebAPI getInstance(Context context) {
		if (instance == null) {
			instance = new WebAPI(context);
		}
		return instance;
	}

	public void requestPost(String url, final Map<String, String> params, RouteResponseListener listener,
			RouteErrorListener errorListener) {
		// A route answer is not cached: the request goes straight to the network, not held behind
		// an earlier one to the same URL.
		queue.add(new StringRequest(Request.Method.POST, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		}.setShouldCache(false));
	}
}
