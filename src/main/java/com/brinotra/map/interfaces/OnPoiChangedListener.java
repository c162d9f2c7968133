package com.brinotra.map.interfaces;

import android.graphics.Point;

import com.brinotra.map.bean.Poi;

/** Told the place the user tapped on the map. */
public interface OnPoiChangedListener {
	void onPoiChanged(Poi poi, Point point, boolean isDoubleTap);
}
