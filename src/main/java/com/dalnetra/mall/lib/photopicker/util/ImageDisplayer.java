/*
 * Picks the thumbnail or the source path and hands it to Universal Image Loader's shared instance,
 * which does the loading and caching. The displayer itself holds no state.
 */
package com.dalnetra.mall.lib.photopicker.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows a local picture in an ImageView, the thumbnail when there is one. */
public class ImageDisplayer {

	private static ImageDisplayer instance;

	public static ImageDisplayer getInstance(Context context) {
		if (instance == null) {
			instance = new ImageDisplayer();
		}
		return instance;
	}

	public void displayBmp(ImageView imageView, String thumbPath, String sourcePath, boolean showThumb) {
		String path = showThumb && thumbPath != null ? thumbPath : sourcePath;
		ImageLoader.getInstance().displayImage(path.contains("://") ? path : "file://" + path, imageView);
	}
}
