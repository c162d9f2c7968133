/*
 * Stand-in for Umeng social's share and sign-in service (a sign-in service: not rebuilt). There
 * are no WeChat, QQ or Weibo clients here: a share answers that it did not go out (eCode 40000),
 * a sign-in answers that it was cancelled, and removing a sign-in succeeds (200). Answers come on
 * the main thread, after onStart.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;

public class UMSocialService {

	public static final int NOT_SENT = 40000;

	private final SocializeConfig config = new SocializeConfig();
	private final Handler main = new Handler(Looper.getMainLooper());
	private BaseShareContent shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
		shareMedia = content;
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		Log.i("UMSocialService", "share to " + platform + ": " + shareMedia + " (not sent)");
		listener.onStart();
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, NOT_SENT, new SocializeEntity());
			}
		});
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(200, new SocializeEntity());
			}
		});
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel(platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(NOT_SENT, new HashMap<String, Object>());
			}
		});
	}
}
