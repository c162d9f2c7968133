/*
 * Stand-in for the indoor-map renderer (a renderer, not rebuilt). A plain View: it loads the
 * building JSON and a floor's data from the URLs it is given (the floor data is SVG whose <rect>
 * elements are the areas: id, x, y, width, height, data-name, data-type and a shop's data-ct-id),
 * keeps the POIs, highlights the areas of the shops it is named, answers a tap with the POI under
 * it, fires the load and POI listeners, and draws plain shapes, names, the icons and the path it
 * is given.
 */
package com.brinotra.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brinotra.map.bean.Poi;
import com.brinotra.map.config.Config;
import com.brinotra.map.interfaces.OnMapLoadListener;
import com.brinotra.map.interfaces.OnPoiChangedListener;
import com.brinotra.map.svg.Area;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapView extends View {

	private static final Pattern RECT = Pattern.compile("<rect\\b([^>]*)/?>");
	private static final Pattern ATTR = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<Area> areas = new ArrayList<Area>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix toScreen = new Matrix();
	private String floorId;
	private float zoomLevel = 1f;
	private int locationIconResId;
	private DefaultAreaDrawer areaDrawer = new DefaultAreaDrawer();
	private GestureDetector gestureDetector;
	private OnPoiChangedListener poiListener;
	private OnMapLoadListener loadListener;
	private PointF navIcon;
	private PointF inertialIcon;
	private float angle;
	private JSONArray path;
	private JSONArray beacons;
	private boolean popImage;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Config.MapViewBackgroundColor);
	}

	public float getZoomLevel() {
		return zoomLevel;
	}

	public void zoom(float level, Float centerX, Float centerY) {
		zoomLevel = Math.max(0.25f, Math.min(8f, level));
		invalidate();
	}

	/** Loads the building's data, then the floor fid. */
	public void loadBuildingByUrl(String mid, final String fid, final String buildingJsonUrl, final String floorUrl) {
		if (loadListener != null) {
			loadListener.onMapPrepare();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (fetch(buildingJsonUrl) == null) {
					fail(OnMapLoadListener.TMapError.NETWORK_ERROR);
					return;
				}
				loadFloor(fid, floorUrl);
			}
		}).start();
	}

	public void lodMapByUrl(final String fid, final String floorUrl) {
		if (loadListener != null) {
			loadListener.onMapPrepare();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadFloor(fid, floorUrl);
			}
		}).start();
	}

	private void loadFloor(final String fid, String floorUrl) {
		String svg = fetch(floorUrl);
		if (svg == null) {
			fail(OnMapLoadListener.TMapError.NETWORK_ERROR);
			return;
		}
		final List<Area> loaded = new ArrayList<Area>();
		Matcher m = RECT.matcher(svg);
		try {
			while (m.find()) {
				Matcher a = ATTR.matcher(m.group(1));
				java.util.Map<String, String> at = new java.util.HashMap<String, String>();
				while (a.find()) {
					at.put(a.group(1), a.group(2));
				}
				if (!at.containsKey("id")) {
					continue;
				}
				float x = Float.parseFloat(at.get("x")), y = Float.parseFloat(at.get("y"));
				float w = Float.parseFloat(at.get("width")), h = Float.parseFloat(at.get("height"));
				Poi.TPoiType type = at.containsKey("data-type") ? Poi.TPoiType.valueOf(at.get("data-type"))
						: Poi.TPoiType.merchant;
				Poi poi = new Poi(type, x + w / 2, y + h / 2, fid, at.get("id"), at.get("data-name"));
				loaded.add(new Area(poi, new RectF(x, y, x + w, y + h), at.get("data-ct-id")));
			}
		} catch (RuntimeException e) {
			fail(OnMapLoadListener.TMapError.DATA_ERROR);
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				floorId = fid;
				areas.clear();
				areas.addAll(loaded);
				path = null;
				invalidate();
				if (loadListener != null) {
					loadListener.onMapReady();
				}
			}
		});
	}

	private void fail(final OnMapLoadListener.TMapError error) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (loadListener != null) {
					loadListener.onMapError(error);
				}
			}
		});
	}

	private static String fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public void setLocationIconResId(int resId) {
		locationIconResId = resId;
	}

	public void setAreaDrawer(DefaultAreaDrawer drawer) {
		areaDrawer = drawer;
	}

	public void setOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
		gestureDetector = new GestureDetector(getContext(), listener);
	}

	public void setOnPoiChangedListener(OnPoiChangedListener listener) {
		poiListener = listener;
	}

	public void setOnMapLoadListener(OnMapLoadListener listener) {
		loadListener = listener;
	}

	/** Answers a tap at a point of the screen with the POI there, if any. */
	public void setClickPoiOnScreen(Point point) {
		float[] p = { point.x, point.y };
		Matrix inverse = new Matrix();
		toScreen.invert(inverse);
		inverse.mapPoints(p);
		for (Area area : areas) {
			if (area.getRect().contains(p[0], p[1])) {
				if (poiListener != null) {
					poiListener.onPoiChanged(area.getPoi(), point, false);
				}
				return;
			}
		}
	}

	/** Highlights the areas of the shops the app names by their ctId. */
	public void setPoisHighlightByIds(String[] shopIds, String fid) {
		List<String> ids = Arrays.asList(shopIds);
		for (Area area : areas) {
			area.setHighlight(area.getShopId() != null && ids.contains(area.getShopId()));
		}
		invalidate();
	}

	public void setPoiFocus(Poi.TPoiType type, boolean focus) {
		for (Area area : areas) {
			area.setFocus(focus && area.getPoi().getType() == type);
		}
		invalidate();
	}

	public void drawScanBeaconIcon(JSONArray beacons, String fid) {
		this.beacons = beacons;
		invalidate();
	}

	public void drawNavIcon(float x, float y) {
		navIcon = new PointF(x, y);
		invalidate();
	}

	public void drawInertialIcon(float x, float y) {
		inertialIcon = new PointF(x, y);
		invalidate();
	}

	public void drawAngleIcon(float angle) {
		this.angle = angle;
		invalidate();
	}

	public void drawPopImage(boolean show, Bitmap image) {
		popImage = show;
		invalidate();
	}

	public void setPath(JSONArray gs, PointF start, PointF end) {
		path = gs;
		invalidate();
	}

	public void clearAllIcon() {
		beacons = null;
		popImage = false;
		invalidate();
	}

	public void clearAllHighlight() {
		for (Area area : areas) {
			area.setHighlight(false);
		}
		invalidate();
	}

	public void clearMark() {
		popImage = false;
		invalidate();
	}

	public void clearPath() {
		path = null;
		invalidate();
	}

	public void clearNavIcon() {
		navIcon = null;
		invalidate();
	}

	public void clearInertialIcon() {
		inertialIcon = null;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF bounds = new RectF();
		for (Area area : areas) {
			bounds.union(area.getRect());
		}
		toScreen.reset();
		if (!bounds.isEmpty()) {
			float fit = Math.min(getWidth() / (bounds.right + 20), getHeight() / (bounds.bottom + 20));
			toScreen.setScale(fit * zoomLevel, fit * zoomLevel);
		}
		canvas.save();
		canvas.concat(toScreen);
		paint.setTextSize(12);
		paint.setTextAlign(Paint.Align.CENTER);
		for (Area area : areas) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(area.getPoi().getType() == Poi.TPoiType.merchant ? Color.WHITE : Color.rgb(0xdd, 0xee, 0xff));
			canvas.drawRect(area.getRect(), paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.GRAY);
			canvas.drawRect(area.getRect(), paint);
			areaDrawer.drawFocus(canvas, area);
			areaDrawer.drawHighlight(canvas, area);
			if (area.getPoi().getName() != null) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Config.KMapViewPoiNameColor);
				canvas.drawText(area.getPoi().getName(), area.getRect().centerX(), area.getRect().centerY(), paint);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.rgb(0x2d, 0xb8, 0x4c));
		if (path != null) {
			for (int i = 0; i < path.length(); i++) {
				JSONArray points = path.optJSONObject(i) == null ? null : path.optJSONObject(i).optJSONArray("p");
				if (points == null || !String.valueOf(floorId).equals(path.optJSONObject(i).optString("fid"))) {
					continue;
				}
				for (int j = 1; j < points.length(); j++) {
					JSONArray a = points.optJSONArray(j - 1), b = points.optJSONArray(j);
					canvas.drawLine((float) a.optDouble(0), (float) a.optDouble(1), (float) b.optDouble(0),
							(float) b.optDouble(1), paint);
				}
			}
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLUE);
		if (navIcon != null) {
			canvas.drawCircle(navIcon.x, navIcon.y, 6, paint);
		}
		if (inertialIcon != null) {
			canvas.drawCircle(inertialIcon.x, inertialIcon.y, 4, paint);
		}
		canvas.restore();
	}
}
