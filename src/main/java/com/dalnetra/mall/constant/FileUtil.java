package com.dalnetra.mall.constant;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

public class FileUtil {

	/** Deletes the file, or the folder with all it holds. */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/** The size in bytes of the file, or of all files in the folder. */
	public static long getFileSizes(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFileSizes(child);
		}
		return size;
	}

	/** A size in bytes as text: "0Byte(s)", then KB, MB, GB with two decimals. */
	public static String getFormatSize(double size) {
		double kb = size / 1024;
		if (kb < 1) {
			return (long) size + "Byte(s)";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		int unit = 0;
		while (kb >= 1024 && unit < units.length - 1) {
			kb /= 1024;
			unit++;
		}
		return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}

	/** Saves the bitmap as a JPEG named fileName in the folder dirPath. */
	public static void saveFile(Bitmap bmp, String fileName, String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
