/*
 * Maps a Constant.PLAT_FORM code to its client's package name and asks the PackageManager whether
 * that package exists. One shared instance serves all callers.
 */
package com.dalnetra.mall.lib.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the client app of a share or pay platform is installed.
 */
public class CheckAppInstalledUtil {

	private static final CheckAppInstalledUtil instant = new CheckAppInstalledUtil();

	public static CheckAppInstalledUtil getInstant() {
		return instant;
	}

	public boolean isInstalled(Context context, int platform) {
		String pkg;
		switch (platform) {
			case Constant.PLAT_FORM.WEIXIN:
			case Constant.PLAT_FORM.WEIXIN_CIRCLE:
				pkg = "com.tencent.mm";
				break;
			case Constant.PLAT_FORM.QQ:
			case Constant.PLAT_FORM.QZONE:
				pkg = "com.tencent.mobileqq";
				break;
			case Constant.PLAT_FORM.SINA:
				pkg = "com.sina.weibo";
				break;
			default:
				// Platforms that have no client listed here are reported as installed.
				return true;
		}
		try {
			// A missing package throws NameNotFoundException, which gives the not-installed
			// answer.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
