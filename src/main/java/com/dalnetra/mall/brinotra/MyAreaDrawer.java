/*
 * Map area drawer that fills highlighted and focused areas with solid red, applying each area's
 * own matrix when it has one.
 */
package com.dalnetra.mall.brinotra;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.brinotra.map.DefaultAreaDrawer;
import com.brinotra.map.svg.Area;
import com.brinotra.map.util.Common;

public class MyAreaDrawer extends DefaultAreaDrawer
{
	/**
	 * 空间高亮色
	 */
	@Override public void drawHighlight(Canvas c, Area area)
	{
		// An area that is not highlighted draws nothing here.
		if (area.isHighlight())
		{
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			paint.setStyle(Style.FILL);
			Matrix m = area.getMatrix();
			if (area.getMatrix() != null)
			{
				// Saving before concat and restoring after keeps the area's matrix from affecting
				// anything drawn later on the same canvas.
				c.save();
				c.concat(m);
				c.drawPath(area.getPath(), paint);
				c.restore();
			}
			else
			{
				c.drawPath(area.getPath(), paint);
			}
		}
	}
	
	/**
	 * 空间聚焦色
	 */
	@Override 
	public void drawFocus(Canvas c, Area area)
	{
		Common.println("TAG", area.isHighlight()+"");
		if (area.isFocus())
		{
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			paint.setStyle(Style.FILL);
			Matrix m = area.getMatrix();
			if (area.getMatrix() != null)
			{
				c.save();
				c.concat(m);
				c.drawPath(area.getPath(), paint);
				c.restore();
			}
			else
			{
				c.drawPath(area.getPath(), paint);
			}
		}
	}
}
