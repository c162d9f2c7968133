/*
 * Image loader listener that fades each image in the first time its URI finishes loading. It keeps
 * every first bitmap keyed by URI, so a later load of the same URI shows without the fade until
 * destoryBitmap recycles them all.
 */
package com.dalnetra.mall.lib.photopicker.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	public HashMap<String, Bitmap> bitmaps = new HashMap<>();

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			// 是否第一次显示
			boolean firstDisplay = !bitmaps.containsKey(imageUri);
			if (firstDisplay) {
				// 图片淡入效果
				FadeInBitmapDisplayer.animate(imageView, 200);
				bitmaps.put(imageUri, loadedImage);
			}
		}
	}

	/**
	 * Recycles every stored bitmap not yet recycled, then empties the map, so each URI fades in
	 * again on its next load.
	 */
	public void destoryBitmap() {
		if (bitmaps != null) {
			for (Map.Entry<String, Bitmap> bitmapEntry : bitmaps.entrySet()) {
				Bitmap tempBitmap = bitmapEntry.getValue();
				if (tempBitmap != null && !tempBitmap.isRecycled()) {
					tempBitmap.recycle();
				}
			}
			bitmaps.clear();
			System.gc();
		}
	}

}
