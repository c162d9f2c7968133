/*
 * Sets the JPush alias and tags through a static Handler. setAlians and setTags restart a stopped
 * push service, validate their input and post a message. The handler passes that message to
 * JPushInterface.setAliasAndTags with the matching callback. When a callback gets code 6002 and
 * the network is up, it re-posts the same message 60 seconds later, so the request repeats until
 * another code arrives or the network is down.
 */
package com.dalnetra.mall.constant;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dalnetra.mall.BaseApplication;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.NetCheckUtil;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushHelperUtil {

	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			// Only 6002 triggers a retry; every other result code falls through with no action.
			case 6002:
				// 设置超时，有网络时 60 秒后重试
				if (NetCheckUtil.isNetOk(BaseApplication.getApplication()))
					mHandler.sendMessageDelayed(mHandler.obtainMessage(
							PushHelperUtil.MSG_SET_ALIAS, alias),
							1000 * 60);
				else
					System.out.println("没有网络");
				break;
			}

		}
	};

	private static final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 6002:
				// 设置超时，有网络时 60 秒后重试
				if (NetCheckUtil.isNetOk(BaseApplication.getApplication()))
					mHandler.sendMessageDelayed(mHandler.obtainMessage(
							PushHelperUtil.MSG_SET_TAGS, tags), 1000 * 60);
				else
					System.out.println("没有网络");
				break;
			}

		}

	};

	/**
	 * The no-argument Handler binds to the Looper of whichever thread first initializes this
	 * class, and that thread must have a Looper. Aliases arrive as String objects and tags as Set
	 * objects, each keyed by its message code.
	 */
	private static final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(BaseApplication.getApplication(),
						(String) msg.obj, null, mAliasCallback);
				break;
			case MSG_SET_TAGS:
				JPushInterface.setAliasAndTags(BaseApplication.getApplication(),
						null, (Set<String>) msg.obj, mTagsCallback);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Unlike startJpush, this calls resumePush every time, whether or not push was stopped.
	 */
	public static void init(Context context) {
		// 初始化 JPush
		JPushInterface.init(context);
		JPushInterface.resumePush(context);
	}

	public static void startJpush(Context context) {
		JPushInterface.init(context);
		// 如果已经停止极光推送，则重新启动
		if(JPushInterface.isPushStopped(context)){
			JPushInterface.resumePush(context);
		}
	}

	public static void setTags(Context context, String temp) {
		// app主动停止极光推送服务时,再startJpush需要init一下!!!
		if (JPushInterface.isPushStopped(context)) {
			JPushInterface.init(context);
			JPushInterface.resumePush(context);
		}
		// A null or empty tag string sends nothing at all; no request is made to clear the tags.
		if (!TextUtils.isEmpty(temp)) {
			// ","隔开的多个 转换成 Set
			String[] sArray = temp.split(",");
			Set<String> tagSet = new LinkedHashSet<String>();
			for (String sTagItme : sArray) {
				// A single invalid tag aborts the whole call, so none of the tags are sent.
				if (!isValidTagAndAlias(sTagItme)) {
					ToastUtil.show(context, "tag非法");
					return;
				} else {
					tagSet.add(sTagItme);
				}
			}
			// 调用JPush API设置Tag

			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
		}
	}

	public static boolean isValidTagAndAlias(String s) {
		// Allows only the CJK range 一 to 龥, digits, ASCII letters, underscore and hyphen. The {0,}
		// quantifier accepts the empty string. The pattern is compiled on every call.
		Pattern p = Pattern.compile("^[一-龥0-9a-zA-Z_-]{0,}$");
		Matcher m = p.matcher(s);
		return m.matches();
	}

	public static void setAlians(Context context, String alians) {
		// app主动停止极光推送服务时,再startJpush需要init一下!!!
		if (JPushInterface.isPushStopped(context)) {
			JPushInterface.init(context);
			JPushInterface.resumePush(context);
		}

		System.out.println(alians + "<----setAlians------>");
		// The emptiness check comes first because the pattern alone would accept "".
		if (TextUtils.isEmpty(alians)) {
			ToastUtil.show(context, "别名不能为空");
		} else if (!isValidTagAndAlias(alians)) {
			ToastUtil.show(context, "别名非法");
		} else {
			// 调用JPush API设置Alias
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alians));
		}
	}
}
