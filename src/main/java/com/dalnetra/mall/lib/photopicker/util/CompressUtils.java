/*
 * Shrinks a photo in two decodes. The first reads only its size, which picks a power-of-two sample
 * size. The second decodes the reduced bitmap, which is then written as a JPEG file. Any failure
 * falls back to returning the source path, so callers always get a usable path.
 */
package com.dalnetra.mall.lib.photopicker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a smaller JPEG copy of a photo (at most 1280 px on its long side, quality 80) into
 * /injoy/imageCache and returns its path; the source path when it can't be read.
 */
public class CompressUtils {

	private static final int MAX_SIDE = 1280;
	private static final CompressUtils instant = new CompressUtils();

	/**
	 * The context is not used; every call returns the same eagerly created instance.
	 */
	public static CompressUtils getInstant(Context context) {
		return instant;
	}

	public String compressBitmap(String srcPath, String destName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int side = Math.max(options.outWidth, options.outHeight);
		// An unreadable or missing file leaves the bounds at zero or below, so the original path
		// is handed back untouched.
		if (side <= 0) {
			return srcPath;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles the sample size until the long side fits. For a 4000 px photo: 1 gives 1280, 2
		// gives 2560, 4 gives 5120, which covers 4000, so it decodes at about 1000 px.
		while (side > MAX_SIDE * options.inSampleSize) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return srcPath;
		}
		String name = destName != null ? destName : "c_" + System.currentTimeMillis() + "_" + new File(srcPath).getName();
		File out = FileUtil.getNewFile(name.endsWith(".jpg") ? name : name + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			return out.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return srcPath;
		} finally {
			// Runs after the JPEG is written or has failed, so the decoded pixels are freed on
			// every path once the stream is done with them.
			bitmap.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
