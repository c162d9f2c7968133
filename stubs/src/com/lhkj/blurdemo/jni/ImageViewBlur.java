/*
 * Small Java replacement for a native blur view (not served by the registries): loads the
 * picture of a URL and shows it blurred (a box blur of a small copy, scaled up).
 */
package com.lhkj.blurdemo.jni;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageViewBlur extends ImageView {

	private static final int RADIUS = 3;

	public ImageViewBlur(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setImage(String imageUrl) {
		ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				setImageBitmap(blur(loadedImage));
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	static Bitmap blur(Bitmap source) {
		int w = Math.max(1, source.getWidth() / 8), h = Math.max(1, source.getHeight() / 8);
		Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
		int[] in = new int[w * h], out = new int[w * h];
		small.getPixels(in, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int dy = -RADIUS; dy <= RADIUS; dy++) {
					for (int dx = -RADIUS; dx <= RADIUS; dx++) {
						int xx = x + dx, yy = y + dy;
						if (xx < 0 || yy < 0 || xx >= w || yy >= h) {
							continue;
						}
						int p = in[yy * w + xx];
						a += p >>> 24;
						r += (p >> 16) & 0xff;
						g += (p >> 8) & 0xff;
						b += p & 0xff;
						n++;
					}
				}
				out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		blurred.setPixels(out, 0, w, 0, 0, w, h);
		return blurred;
	}
}
