/*
 * Runnable that posts one request through NetManager, turns the returned body into a Message for
 * the RequestHandler, and calls the Done callback before sending it. RequestTaskManager creates
 * each task and runs it on its thread pool. Calling cancel does not stop the request; it only
 * stops the result from reaching the handler.
 */
package com.dalnetra.mall.lib.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import java.util.Map;

/**
 * One request run off the main thread through NetManager; its result goes to the handler unless
 * the task was cancelled.
 */
public class RequestTask implements Runnable {

	public interface Done {
		void done(RequestTask task);
	}

	private final Context context;
	private final String url;
	private final String tag;
	private final Map<String, Object> params;
	private final RequestHandler handler;
	private final long cacheInterval;
	private final Done done;
	/**
	 * Volatile because cancel is called from a different thread than run.
	 */
	private volatile boolean cancelled;

	public RequestTask(Context context, String url, String tag, Map<String, Object> params, RequestHandler handler,
			long cacheInterval, Done done) {
		this.context = context;
		this.url = url;
		this.tag = tag;
		this.params = params;
		this.handler = handler;
		this.cacheInterval = cacheInterval;
		this.done = done;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		String body;
		try {
			body = NetManager.getInstant(context).sendJsonRequestFromOkHttpClient(context, NetManager.REQUEST_TYPE_POST,
					url, params, handler, tag, cacheInterval > 0, cacheInterval);
		} catch (RuntimeException e) {
			e.printStackTrace();
			body = null;
		}
		Message msg = Message.obtain();
		if (body == null) {
			// No answer: the last cached copy, if any, is still handed on.
			msg.what = 1024;
			msg.obj = new RequestTaskManager().getNetDbLast(context, url, params, 0);
		} else if ("1025".equals(body) || "1027".equals(body)) {
			msg.what = 1025;
		} else {
			msg.what = 0;
			msg.obj = body;
		}
		Bundle data = new Bundle();
		data.putString("arg0", tag);
		msg.setData(data);
		// Done runs first, whether or not the task was cancelled, so the manager removes the task
		// from its map and queues the dialog dismissal before the result is sent.
		if (done != null) {
			done.done(this);
		}
		if (!cancelled && handler != null) {
			handler.sendMessage(msg);
		}
	}
}
