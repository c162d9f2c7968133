/*
 * Helpers for picture files on external storage. They create a file in a cache folder that is set
 * up on first use, reserve a free path in a given folder, and save the bitmap a camera result
 * carries as a JPEG.
 */
package com.dalnetra.mall.lib.photopicker.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
	/**
	 * Set once by setDirPath on first use and reused after that; the folder is created only at
	 * that moment.
	 */
	private static String dirPath;

	/** 新建文件 */
	public static File getNewFile(String fileName) {
		setDirPath();
		File file = new File(dirPath, fileName);
		// The file is returned even when createNewFile fails; the error is only printed.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/** 设置路径 */
	private static void setDirPath() {
		if (TextUtils.isEmpty(dirPath)) {
			dirPath = "" + Environment.getExternalStorageDirectory() + "/injoy/imageCache/";
			File file = new File(dirPath);
			// 判断文件夹是否存在
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	/**
	 * Creates the folder if needed and deletes any existing file of that name, so the absolute
	 * path returned is free for a new file.
	 */
	public static String getFilePath(String filePath, String fileName) {
		File destDir = new File(filePath);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		File path = new File(filePath + File.separator + fileName);
		if (path.exists()) {
			path.delete();
		}
		String picPath = path.getAbsolutePath();
		return picPath;
	}

	/**
	 * @param data
	 *            获取通过相机返回来的图片
	 */
	public static void saveImage(Intent data, String picPath) {
		/* 取得extra */
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The bitmap comes from the "data" extra, and any existing file at picPath is
			// replaced.
			final Bitmap bitMap = (Bitmap) extras.get("data");
			if (picPath != null) {
				File file = new File(picPath);
				if (file.exists()) {
					file.delete();
				}
				try {
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					// Writes JPEG at quality 90 and then recycles the bitmap, so callers must not
					// use that bitmap afterwards.
					bitMap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.flush();
					fos.close();
					bitMap.recycle();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
