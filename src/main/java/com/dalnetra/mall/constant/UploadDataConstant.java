/*
 * Turns numeric user-action codes 10000 to 10018 into Chinese display names. Along the way it
 * reports most of them to analytics through TCAgentUtil.collectionEvents. It also gives out a
 * per-process time tag built lazily from a hash of the clock.
 */
package com.dalnetra.mall.constant;

import android.content.Context;
import android.text.TextUtils;

public class UploadDataConstant {

	/****************自有埋点*********************/
	public static String UPLOAD_USERACTION = "UPLOAD_USERACTION";

	/**
	 * Only getTimeTag assigns this, so once it is created the tag stays fixed for the life of the
	 * loaded class.
	 */
	private static String TIME_TAG;
	
	/**
	 * 时间标记，首次调用时由当前时间的 MD5 生成
	 */
	public static String getTimeTag() {
		if (TextUtils.isEmpty(TIME_TAG)) {
			// Concatenating with "" turns the millisecond long into its decimal string, for
			// example "1700000000000", before it is hashed.
			TIME_TAG = MD5.getMD5("" + System.currentTimeMillis());
		}
		return TIME_TAG;
	}
	
	
	
	/**
	 * Looking up a name also sends an analytics event, so every call counts once in both SDKs. A
	 * code outside 10000 to 10018 returns "" and reports nothing.
	 */
	public static final String getActionName(Context context, int type) {
		String name = "";
		switch (type) {
		case 10000: /** App 启动 **/
			name = "启动app";
			TCAgentUtil.collectionEvents(context, TCAgentUtil.TCAgentId.START_APP);
			break;
		case 10001: /** App 从后台转到前台 **/
			name = "app从后台到前台";
			TCAgentUtil.collectionEvents(context, TCAgentUtil.TCAgentId.LEARVE_APP);
			break;
		case 10002: /** App 从前台转到后台 **/
			name = "app从前台到后台";
			TCAgentUtil.collectionEvents(context, TCAgentUtil.TCAgentId.BACK_APP);
			break;
		case 10003: /** App 结束 **/
			name = "结束app";
			TCAgentUtil.collectionEvents(context, TCAgentUtil.TCAgentId.END_APP);
			break;
		case 10004: /** 活动第三方分享 **/
			name = "活动分享第三方";
			TCAgentUtil.collectionEvents(context, TCAgentUtil.TCAgentId.SHARE_APP);
			break;
		// Returns a name but sends no event; 10014 behaves the same way.
		case 10005: /** 进入活动页 **/
			name = "访问活动页";
			
			break;
		case 10006: /** 进入商家详情页 **/
			name = "访问商户详情页";
			TCAgentUtil.collectionEvents(context, TCAgentUtil.TCAgentId.MALL_INFO);
			break;
		case 10007: /** 进入优惠详情页面 **/
			name = "进入优惠劵详情页 ";
			TCAgentUtil.collectionEvents(context, TCAgentUtil.TCAgentId.MALL_VOUCHERS_INFO);
			break;
		case 10008: /** 点击优惠详情的分享按钮 **/
			name = "点击优惠劵详情的分享按钮";
			TCAgentUtil.collectionEvents(context, TCAgentUtil.TCAgentId.SHARE_VOUCHERS);
			break;
		case 10009: /** 首页banner点击**/
			name = "首页banner点击";
			TCAgentUtil.collectionEvents(context, TCAgentUtil.TCAgentId.HOME_BANNER_CLICK);
			break;

		case 10010: /** 首页豆腐块点击 **/
			name = "首页豆腐块点击";
			TCAgentUtil.collectionEvents(context, TCAgentUtil.TCAgentId.HOME_BODY_CLICK);
			break;
		case 10011: /** 首页推荐活动点击 **/
			name = "首页推荐活动点击";
			TCAgentUtil.collectionEvents(context, TCAgentUtil.TCAgentId.HOME_ACTIVITY_CLICK);
			break;
		case 10012: /** 首页推荐优惠点击 **/
			name = "首页推荐优惠点击 ";
			TCAgentUtil.collectionEvents(context, TCAgentUtil.TCAgentId.HOME_VOUCHERS_CLICK);
			break;
		case 10013: /** 首页推荐商家点击 **/
			name = "首页推荐商家点击";
			TCAgentUtil.collectionEvents(context, TCAgentUtil.TCAgentId.HOME_MALL_CLICK);
			break;
		case 10014: /** 首页进入摇一摇页面 **/
			name = "进入摇一摇页面游戏";
			break;
		case 10015: /** 首页进入签到页面 **/
			name = "进入签到页面";
			TCAgentUtil.collectionEvents(context, TCAgentUtil.TCAgentId.HOME_SIGN_CLICK);
			break;
		case 10016: /** 首页搜索结果请求 **/
			name = "发起搜索商家请求";
			TCAgentUtil.collectionEvents(context, TCAgentUtil.TCAgentId.SEARCH_RESULT);
			break;
		// 10017 and 10018 both report START_APP, so page entries and exits are counted under the
		// app-start id together with 10000.
		case 10017: /** 进入页面 **/
			name = "进入页面";
			TCAgentUtil.collectionEvents(context, TCAgentUtil.TCAgentId.START_APP);
			break;
		case 10018: /** 离开页面 **/
			name = "离开页面";
			TCAgentUtil.collectionEvents(context, TCAgentUtil.TCAgentId.START_APP);
			break;
		default:
			break;
		}

		// Some names keep a trailing space, for example 10007 and 10012, and they are returned
		// exactly as written.
		return name;
	}


}
