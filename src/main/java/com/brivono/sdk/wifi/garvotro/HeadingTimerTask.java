package com.brivono.sdk.wifi.garvotro;

import java.util.TimerTask;

/** Reports the heading once a second while it runs. */
class HeadingTimerTask extends TimerTask {

	private final GarvotroLoc loc;
	private final double heading;

	HeadingTimerTask(GarvotroLoc loc, double heading) {
		this.loc = loc;
		this.heading = heading;
	}

	@Override
	public void run() {
		loc.mHandler.obtainMessage(MainThreadHandler.MSG_HEADING, (float) heading).sendToTarget();
	}
}
