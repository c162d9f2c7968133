/*
 * Builds a RequestTask for each call, records it in requestTasks under its tag (a null tag becomes
 * ""), and runs it on a shared cached thread pool. When a task finishes, its Done callback removes
 * it from the map and dismisses the dialog on the main thread. cancelRequest and cancelAllRequest
 * mark tasks so that their results are dropped. getNetDbLast reads a stored answer back through
 * DaoUtils.
 */
package com.dalnetra.mall.lib.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalnetra.mall.lib.db.Cache;
import com.dalnetra.mall.lib.db.DaoUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts requests (a relative url goes to ConstantUtil.URL) on a worker thread and hands the
 * answer to a RequestHandler; isShow shows a progress dialog over the calling screen meanwhile.
 */
public class RequestTaskManager implements IRequestTask {

	private static final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Default cache interval: 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
	 */
	private static final long DEFAULT_CACHE = 24 * 60 * 60 * 1000;

	public void requestDataByPost(Context context, String url, String tag, Map<String, Object> params,
			RequestHandler handler) {
		requestDataByPost(context, false, url, tag, params, handler);
	}

	public void requestDataByPost(Context context, boolean isShow, String url, String tag,
			Map<String, Object> params, RequestHandler handler) {
		requestDataByPost(context, isShow, url, tag, params, handler, DEFAULT_CACHE);
	}

	/** isNeedCache false: the answer is not kept for getNetDbLast. */
	public void requestDataByPost(Context context, boolean isShow, String url, String tag,
			Map<String, Object> params, RequestHandler handler, boolean isNeedCache) {
		// false becomes an interval of 0, which RequestTask passes to NetManager as no caching.
		requestDataByPost(context, isShow, url, tag, params, handler, isNeedCache ? DEFAULT_CACHE : 0);
	}

	public void requestDataByPost(Context context, boolean isShow, String url, String tag,
			Map<String, Object> params, RequestHandler handler, long cacheInterval) {
		final ProgressDialog dialog = isShow ? showProgress(context) : null;
		final String key = tag == null ? "" : tag;
		RequestTask task = new RequestTask(context.getApplicationContext(), url, tag, params, handler, cacheInterval,
				new RequestTask.Done() {
					@Override
					public void done(final RequestTask task) {
						synchronized (requestTasks) {
							// A later request with the same tag replaces the map entry, so this
							// check stops an older task from removing the newer one when it
							// finishes.
							if (requestTasks.get(key) == task) {
								requestTasks.remove(key);
							}
						}
						if (dialog != null) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
								}
							});
						}
					}
				});
		synchronized (requestTasks) {
			requestTasks.put(key, task);
		}
		executor.execute(task);
	}

	private ProgressDialog showProgress(Context context) {
		// Only a live Activity can host the dialog; for any other context no dialog is shown, and
		// the null return keeps Done from dismissing one.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return null;
		}
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("加载中…");
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	/**
	 * The cached answer of this url and params (stored by a request with a cache interval), or
	 * null. With validMs > 0 only a copy whose validity has not run out counts.
	 */
	public String getNetDbLast(Context context, String url, Map<String, Object> params, long validMs) {
		DaoUtils daoUtils = new DaoUtils(context);
		// The lookup key is the url, then "?", then NetManager.getMap's text of the params; only
		// the first matching row is used.
		List<Cache> list = daoUtils.queryCache(url + "?" + NetManager.getMap(params));
		daoUtils.close();
		if (list == null || list.isEmpty()) {
			return null;
		}
		Cache cache = list.get(0);
		// validTime holds an end time in ms. With validMs 5 and validTime 1000, a call at 2000 ms
		// returns null; with validMs 0 the copy is returned however old it is.
		if (validMs > 0 && System.currentTimeMillis() > Long.parseLong(cache.validTime)) {
			return null;
		}
		return cache.cacheContent;
	}

	@Override
	public void cancelRequest(String tag) {
		synchronized (requestTasks) {
			// Only the task stored under the tag is cancelled; an earlier task with the same tag
			// was already replaced in the map and still delivers its result.
			RequestTask task = requestTasks.remove(tag);
			if (task != null) {
				task.cancel();
			}
		}
	}

	@Override
	public void cancelAllRequest() {
		synchronized (requestTasks) {
			for (RequestTask task : requestTasks.values()) {
				task.cancel();
			}
			requestTasks.clear();
		}
	}
}
