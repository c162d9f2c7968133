package com.garvotro.loc.interfaces;

/** Told the location engine's state: one of GarvotroLoc's LOCATION_* codes. */
public interface OnServiceStateListener {
	void onServiceStateChanged(int state);
}
