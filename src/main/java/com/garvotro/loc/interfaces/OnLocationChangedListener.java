package com.garvotro.loc.interfaces;

import com.garvotro.loc.location.Coordinate;

/** Told each new position the location engine finds. */
public interface OnLocationChangedListener {
	void onLocationChanged(Coordinate coordinate);
}
