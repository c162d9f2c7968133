/* Part of the map renderer stand-in (see MapView): one drawn area of a floor. */
package com.brinotra.map.svg;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.brinotra.map.bean.Poi;

public class Area {

	final Poi poi;
	final RectF rect;
	final String shopId;
	private final Path path = new Path();
	boolean highlight;
	boolean focus;

	public Area(Poi poi, RectF rect, String shopId) {
		this.poi = poi;
		this.rect = rect;
		this.shopId = shopId;
		path.addRect(rect, Path.Direction.CW);
	}

	public boolean isHighlight() {
		return highlight;
	}

	public boolean isFocus() {
		return focus;
	}

	/** The area's own transform; null, its path is in map coordinates. */
	public Matrix getMatrix() {
		return null;
	}

	public Path getPath() {
		return path;
	}

	public Poi getPoi() {
		return poi;
	}

	public RectF getRect() {
		return rect;
	}

	/** The ctId of the shop in this area; null for a facility. */
	public String getShopId() {
		return shopId;
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}
}
