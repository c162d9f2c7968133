/*
 * Forwards each engine state code as a MSG_STATE message with the code in arg1. MainThreadHandler
 * then records it and reports codes that are not OK on its looper's thread.
 */
package com.brivono.sdk.wifi.garvotro;

import com.brivono.sdk.util.Common;
import com.garvotro.loc.interfaces.OnServiceStateListener;

/** Passes the engine's state to the main thread. */
class ServiceStateHandler implements OnServiceStateListener {

	private final GarvotroLoc loc;

	ServiceStateHandler(GarvotroLoc loc) {
		this.loc = loc;
	}

	@Override
	public void onServiceStateChanged(int state) {
		Common.println(GarvotroLoc.TAG, "state:" + state);
		loc.mHandler.obtainMessage(MainThreadHandler.MSG_STATE, state, 0).sendToTarget();
	}
}
