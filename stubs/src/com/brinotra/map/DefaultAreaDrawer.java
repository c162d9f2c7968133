/* Part of the map renderer stand-in (see MapView): how areas are drawn when highlighted or in focus. */
package com.brinotra.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.brinotra.map.config.Config;
import com.brinotra.map.svg.Area;

public class DefaultAreaDrawer {

	public void drawHighlight(Canvas c, Area area) {
		if (area.isHighlight()) {
			Paint paint = new Paint();
			paint.setColor(Config.KMapViewHighlightBorderColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			c.drawPath(area.getPath(), paint);
		}
	}

	public void drawFocus(Canvas c, Area area) {
		if (area.isFocus()) {
			Paint paint = new Paint();
			paint.setColor(Color.argb(0x80, 0xff, 0x7a, 0x2e));
			c.drawPath(area.getPath(), paint);
		}
	}
}
