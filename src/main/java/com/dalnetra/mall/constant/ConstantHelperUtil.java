package com.dalnetra.mall.constant;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.dalnetra.mall.lib.common.SharedPreferenceUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's hosts, shared keys, paths and flags.
 */
public class ConstantHelperUtil {

	/** The servers by environment: 0 test, 1 pre-release, 2 release (the app uses 2). */
	public static String[] URLS = { "http://api-test.mall.example", "http://api-pre.mall.example",
			"http://api.mall.example" };

	public static boolean isBinded = false;
	public static boolean isShowGps = false;

	/** Used while no mall has been chosen. */
	public static String mallId = "";
	public static String mallName = "";

	public static final int PAGE_SIZE = 10;

	/** Intent extra keys of activity results. */
	public static final String RESULT = "result";
	public static final String TYPE = "type";
	public static final String RESULTTYPE = "resultType";

	public static final String SD_CARD = Environment.getExternalStorageDirectory().getPath();
	public static final String SD_DOWNLOAD_IMAGE = SD_CARD + "/injoy/download/";
	public static final String SD_IMAGE_CACHE = SD_CARD + "/injoy/imageCache";
	public static final String SD_CACHE = SD_CARD + "/injoy/cache";
	public static final String SD_MAP = SD_CARD + "/injoy/map";

	/** The last screen code that ActivityToActivity opened, and when. */
	public static int START_CODE = 0;
	public static long LAST_CLICK_TIME = 0;
	public static final long MIN_CLICK_DELAY_TIME = 600;

	/** A picture path as a full address; addresses that have a scheme are kept. */
	public static String getUrlPic(String path) {
		if (TextUtils.isEmpty(path) || path.contains("://")) {
			return path == null ? "" : path;
		}
		return URLS[2] + (path.startsWith("/") ? "" : "/") + path;
	}

	/**
	 * [height, width] of the picture, read with inSampleSize n; [0, 1] when it can't be read.
	 * It reads from the network, so callers run it off the main thread.
	 */
	public static List<Integer> getBm(String picUrl, int n) {
		List<Integer> size = new ArrayList<Integer>();
		int height = 0;
		int width = 1;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(getUrlPic(picUrl)).openConnection();
			InputStream in = conn.getInputStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inSampleSize = n;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (options.outWidth > 0) {
				height = options.outHeight;
				width = options.outWidth;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		size.add(height);
		size.add(width);
		return size;
	}

	/**
	 * The query string of the keys in param (a comma list: userId, user_id, custId, token, mallId,
	 * source) from the stored user and mall, with activityId and versionNum when given.
	 */
	public static String getParamsByKey(SharedPreferenceUtil spUtil, String param, Context context, String activityId,
			String versionNum) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(param)) {
			for (String key : param.split(",")) {
				key = key.trim();
				String value;
				if ("userId".equals(key) || "user_id".equals(key) || "custId".equals(key)) {
					value = spUtil.getData("user_id", "").toString();
				} else if ("token".equals(key)) {
					value = spUtil.getData("user_token", "").toString();
				} else if ("mallId".equals(key)) {
					value = spUtil.getData("mall_id", mallId).toString();
				} else if ("source".equals(key)) {
					value = "android";
				} else {
					continue;
				}
				sb.append(sb.length() == 0 ? "" : "&").append(key).append("=").append(value);
			}
		}
		if (!TextUtils.isEmpty(activityId)) {
			sb.append(sb.length() == 0 ? "" : "&").append("activityId=").append(activityId);
		}
		if (!TextUtils.isEmpty(versionNum)) {
			sb.append(sb.length() == 0 ? "" : "&").append("versionNum=").append(versionNum);
		}
		return sb.length() == 0 ? "" : "?" + sb;
	}
}
