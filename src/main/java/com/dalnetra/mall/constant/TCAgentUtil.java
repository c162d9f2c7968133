/*
 * Sends one named analytics event to both TalkingData and Umeng in a single call. The nested class
 * holds the event id strings passed to it. Callers such as UploadDataConstant.getActionName pick
 * an id, and collectionEvents forwards it unchanged to both SDKs. The two reports are independent
 * calls with no shared state, so an event reaches both services in the same order it was passed.
 */
package com.dalnetra.mall.constant;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * Function:统计工具包
 * 
 */
public class TCAgentUtil {

	/**
	 * 事件统计，同时上报 TalkingData 与友盟
	 */
	public static void collectionEvents(Context context, String tagId) {
		// Reports the id with no label or extra attributes.
		TCAgent.onEvent(context, tagId);

		// Reports the same id with a null attribute map and a value of -1.
		MobclickAgent.onEventValue(context, tagId, null, -1);
	}

	/**
	 * Each value is sent verbatim to both SDKs, mixed case included, as in
	 * "register_phone_nextBtn", so renaming a value splits its history in both dashboards.
	 * LEARVE_APP holds "leave_app" and is the id getActionName sends for background to foreground.
	 * BACK_APP holds "back_app" and is sent for foreground to background.
	 */
	public static class TCAgentId {

		/**
		 * APP启动
		 */
		public static final String START_APP = "start_app";

		/**
		 * 从前台转后台
		 */
		public static final String BACK_APP = "back_app";

		/**
		 * 从后台转前台
		 */
		public static final String LEARVE_APP = "leave_app";

		/**
		 * APP结束
		 */
		public static final String END_APP = "end_app";

		/**
		 * 分享活动第三方
		 */
		public static final String SHARE_APP = "share_activity";

		/**
		 * 点击首页banner
		 */
		public static final String HOME_BANNER_CLICK = "home_banner_click";

		/**
		 * 点击首页豆腐块
		 */
		public static final String HOME_BODY_CLICK = "home_body_click";

		/**
		 * 点击首页签到
		 */
		public static final String HOME_SIGN_CLICK = "home_sign_click";

		/**
		 * 点击首页推荐优惠
		 */
		public static final String HOME_VOUCHERS_CLICK = "home_vouchers_click";

		/**
		 * 点击首页推荐活动
		 */
		public static final String HOME_ACTIVITY_CLICK = "home_activity_click";

		/**
		 * 点击首页推荐商家
		 */
		public static final String HOME_MALL_CLICK = "home_mall_click";

		/**
		 * 商户详情
		 */
		public static final String MALL_INFO = "mall_info";

		/**
		 * 优惠券信息
		 */
		public static final String MALL_VOUCHERS_INFO = "mall_vouchers_info";

		/**
		 * 优惠券分享
		 */
		public static final String SHARE_VOUCHERS = "share_vouchers";

	
		/**
		 * 退出账号
		 */
		public static final String EXIT_ACCOUNT = "exit_account";

		/**
		 * 提交订单
		 */
		public static final String MALL_SUBMIT_ORDER = "mall_submit_order";

		/**
		 * 关注
		 */
		public static final String MALL_FOLLOW = "mall_follow";

		/**
		 * 取消关注
		 */
		public static final String MALL_CANCELFOLLOW = "mall_cancelfollow";
		
		/**
		 * 领取优惠卷
		 */
		public static final String MALL_COUPON_RECEIVE = "mall_coupon_receive";
		
		/**
		 * 领取现金购买卷
		 */
		public static final String MALL_CASHCOUPON_RECEIVE = "mall_cashcoupon_receive";
		
		/**
		 * 我的--->进入关注页面
		 */
		public static final String MYFRAG_CONCERNS = "my_concerns";
		
		/**
		 * 我的--->进入卡页面
		 */
		public static final String MYFRAG_CARD = "my_card";
		
		/**
		 * 我的--->进入优惠卷页面
		 */
		public static final String MYFRAG_COUPON = "my_coupon";
		
		/**
		 * 我的--->进入现金卷页面
		 */
		public static final String MYFRAG_CASH_VOLUME = "my_cash_volume";
		
		/**
		 * 我的--->进入手机认证页面
		 */
		public static final String MYFRAG_PHONE = "my_phone";
		
		/**
		 * 我的--->进入反馈页面
		 */
		public static final String MYFRAG_FEEDBACK = "my_feedback";
		
		/**
		 * 我的--->进入设置页面
		 */
		public static final String MYFRAG_SETTING = "my_setting";
		
		
		/**
		 * 
		 * 首页 搜索结果
		 */
		public static final String SEARCH_RESULT = "search_result";
		
		
		/**
		 * 
		 * 提交注册手机号后 点击下一步
		 */
		public static final String REGISTER_PHONE_NEXTBTN = "register_phone_nextBtn";
		
		
		/**
		 * 
		 * 完成并提交设置好密码
		 */
		public static final String REGISTER_PHONE_SUBMIT = "register_phone_submit";
		
		/**
		 * 
		 * 提交登记的手机号后 点击下一步
		 */
		public static final String LOGIN_PHONE_SUBMIT = "login_phone_submit";
		
		
		/**
		 * 
		 * 忘记  找回手机号后  点击下一步
		 */
		public static final String PSW_FORGET_PHONE_NEXTBTN = "psw_forget_phone_nextBtn";
		
		/**
		 * 
		 * 忘记  找回手机号后  验证码 点击下一步
		 */
		public static final String PSW_FORGET_PHONECODE_NEXTBTN = "psw_forget_phoneCode_nextBtn";
		
		/**
		 * 
		 * 选择收货地址至商城
		 */
		public static final String SET_ADDRESS_MALL = "set_address_mall";
		
		/**
		 * 
		 * 点击忘记密码链接
		 */
		public static final String PSW_FORGET_LINK = "psw_forget_link";
		
		/**
		 * 
		 * 点击修改密码按钮
		 */
		public static final String PSW_MODIFY_CLICK = "psw_modify_click";
		
		/**
		 * 
		 * 点击修改绑定信息按钮
		 */
		public static final String SETTING_BIND = "setting_bind";
		
		/**
		 * 
		 * 点击解除绑定信息按钮
		 */
		public static final String SETTING_UNBIND = "setting_unbind";
		
		/**
		 * 
		 * 设置手机号
		 */
		public static final String SETTING_PHONE = "setting_phone";
		
		/**
		 * 
		 * 设置密码
		 */
		public static final String SETTING_PWD = "setting_pwd";
	}
}
