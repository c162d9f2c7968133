/*
 * Sets up the Universal Image Loader singleton and builds per-view display options.
 * initImageDefault configures thread count, a weak memory cache, a disk cache in a folder on
 * external storage, and download timeouts. It does nothing if the loader is already initialised,
 * so repeated calls are harmless. The two static builders share placeholder and caching rules.
 * They differ in the displayer (rounded corners of radius 10 versus a circle) and in whether the
 * view is cleared before loading.
 */
package com.dalnetra.mall.constant;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.dalnetra.mall.widget.CircleBitmapDisplayer;

import java.io.File;

import org.androidannotations.annotations.EBean;

/**
 * <pre>
 * 初始化ImageLoader工具
 * </pre>
 */
@EBean
public class ImageLoaderInitUtil {
	
	/**
	 * Filled in by initImageLoaderCache; null until the default configuration is first built.
	 */
	private String baseDirPath = null;
	private String cacheDirName = "injoy/cache";
	
	/**
	 * 初始化缓存File
	 */
	private File initImageLoaderCache() {
		// The cache folder is the external storage root plus "injoy/cache". The mkdirs result is
		// not checked, so the File is returned whether or not the folder now exists.
		baseDirPath = Environment.getExternalStorageDirectory() + File.separator
				+ cacheDirName;
		File file = new File(baseDirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	/**
	 * 默认配置
	 */
	public void initImageDefault(Context context) {
		// The loader singleton can be initialised only once, so later calls keep the first
		// configuration.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
			// Decoded bitmaps kept in memory are limited to 480x800.
			builder.memoryCacheExtraOptions(480, 800);
			builder.threadPoolSize(3);
			// NORM_PRIORITY is 5, so decode threads run at priority 3.
			builder.threadPriority(Thread.NORM_PRIORITY - 2);
			builder.memoryCache(new WeakMemoryCache());
			// 2 * 1024 * 1024 * 1.5 = 3145728 bytes, about 3 MB of memory cache.
			builder.memoryCacheSize((int) (2 * 1024 * 1024 * 1.5));
			builder.diskCacheSize(100 * 1024 * 1024);
			builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
			// LIFO serves the newest request first, so the images requested last load before older
			// queued ones.
			builder.tasksProcessingOrder(QueueProcessingType.LIFO);
			builder.diskCacheFileCount(500);
			builder.diskCache(new UnlimitedDiscCache(initImageLoaderCache()));
			builder.defaultDisplayImageOptions(DisplayImageOptions
					.createSimple());
			builder.imageDownloader(new BaseImageDownloader(context,
					5 * 1000, 15 * 1000));
			ImageLoader.getInstance().init(builder.build());
		}
	}
	
	/**
	 * 
	 * <pre>
	 * 自定义参数设置
	 * @param loading
	 *            加载中的图标
	 * @param fail
	 *            加载失败的图标
	 * @param empty
	 *            Uri为空时的默认图标
	 * @param isRoundRect
	 *            是否设置圆角
	 */
	public static DisplayImageOptions getDisplayImageOptions(int loading,
			int fail, int empty, boolean isRoundRect) {

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// A resource id of 0 or less means no placeholder for that state, and the builder's
		// default is kept.
		if (loading > 0) {
			builder.showImageOnLoading(loading);
		}
		if (fail > 0) {
			builder.showImageOnFail(fail);
		}
		if (empty > 0) {
			builder.showImageForEmptyUri(empty);
		}
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		builder.considerExifParams(true);
		// Clears the target view before each load, so a recycled view does not show its old image.
		builder.resetViewBeforeLoading(true);
		if (isRoundRect) {
			// Rounded corners with a radius of 10 pixels; without the flag the builder's default
			// displayer is used.
			builder.displayer(new RoundedBitmapDisplayer(10));
		}
		return builder.build();
	}
	
	/**
	 * 
	 * <pre>
	 * 自定义参数设置
	 * @param loading
	 *            加载中的图标
	 * @param fail
	 *            加载失败的图标
	 * @param empty
	 *            Uri为空时的默认图标
	 * @param isCircle
	 *            是否显示为圆形
	 */
	public static DisplayImageOptions getCircleDisplayImageOptions(int loading,
			int fail, int empty, boolean isCircle) {

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		if (loading > 0) {
			builder.showImageOnLoading(loading);
		}
		if (fail > 0) {
			builder.showImageOnFail(fail);
		}
		if (empty > 0) {
			builder.showImageForEmptyUri(empty);
		}
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		// Unlike getDisplayImageOptions, the previous image stays visible until the new one is
		// displayed.
		builder.resetViewBeforeLoading(false);
		if (isCircle) {
			builder.displayer(new CircleBitmapDisplayer());
		}
		return builder.build();
	}
	
}
