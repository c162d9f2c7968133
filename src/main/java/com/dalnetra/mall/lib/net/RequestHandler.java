package com.dalnetra.mall.lib.net;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives a request's result on the main thread: RequestTask sends it as a Message (what 1024
 * poor network, 1025 timeout, other success; obj the body; the tag under "arg0").
 */
public abstract class RequestHandler extends Handler implements IRequestHandler {

	public RequestHandler() {
		super(Looper.getMainLooper());
	}

	public abstract void checkSuccess(Object result, String msg, String taskId);

	/** A failure with no answer from the server: the message goes to every onFailure form. */
	public void checkFailure(String msg, String tag) {
		onFailure(msg);
		onFailure(msg, tag);
		onFailure(msg, tag, "");
	}
}
