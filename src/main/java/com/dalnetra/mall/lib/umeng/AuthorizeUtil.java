/*
 * Lazily created singleton around the Umeng social service for third-party login. doAuthorize
 * stores the listener, maps an index to a platform, registers that platform's SSO handler, and
 * starts OAuth. On a result with a uid, getUserInfo fetches the profile and passes it to the
 * stored listener. For QQ, the openid from the OAuth bundle is added to that profile. The listener
 * is a single field, so each doAuthorize call replaces the one before it. DelWinxin removes the
 * WeChat authorization and ignores the outcome.
 */
package com.dalnetra.mall.lib.umeng;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.dalnetra.mall.lib.common.Constant;
import com.dalnetra.mall.lib.common.SocialServiceUtil;
import com.dalnetra.mall.lib.common.ToastUtil;

import java.util.Map;

public class AuthorizeUtil {
	private static AuthorizeUtil  authorizeUtil;
	private UMSocialService umSocialService;
	private AuthorizeSuccessListener listener;
	public static AuthorizeUtil getAuthorizeUtil(){
		// The first caller creates the instance, and later calls reuse it together with its
		// service.
		if(authorizeUtil==null){
			authorizeUtil=new AuthorizeUtil();
		}
		return authorizeUtil;
	}
	private AuthorizeUtil(){
		umSocialService=SocialServiceUtil.getInstant().getUmSocialService();
		
	}
	public void DelWinxin(Context mContext){
		 umSocialService.deleteOauth(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.SocializeClientListener() {
			@Override
			public void onStart() {
				
			}
			@Override
			public void onComplete(int status, SocializeEntity entity) {
			}
		});	
	}
	/**
	 * 初始化授权服务 
	 * @param context
	 * @param platForm
	 */
	private void initService(Activity context,SHARE_MEDIA platForm){
		if(platForm == SHARE_MEDIA.SINA){
			SocializeConfig config=umSocialService.getConfig();
			config.setSsoHandler( new SinaSsoHandler(context) );
		}else if(platForm == SHARE_MEDIA.QQ){
			 UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context,Constant.getQQAppId(),Constant.getQQAppKey());
			 qqSsoHandler.addToSocialSDK();
		}else if(platForm == SHARE_MEDIA.WEIXIN){
			UMWXHandler wxHandler = new UMWXHandler(context, Constant.getShareAppKey(),Constant.getShareAppSecret());
			wxHandler.addToSocialSDK();
		}
	}
	/**
	 * 执行授权
	 * @param context  当前Activity
	 * @param platFormId 授权平台在Constant.shareMedias中的下标
	 * @param listener 授权成功并获取到用户信息后的回调
	 */
	public void doAuthorize(Activity context,int platFormId,AuthorizeSuccessListener listener){
		this.listener=listener;
		// platFormId must be a valid index into Constant.shareMedias, or this throws
		// ArrayIndexOutOfBoundsException.
		SHARE_MEDIA platForm = Constant.shareMedias[platFormId];
		// The platform's handler is registered with the SDK before doOauthVerify starts, so the
		// SDK can use it.
		initService(context,platForm);
		umSocialService.doOauthVerify(context, platForm, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				ToastUtil.show(context,"正在调取微信，请稍后");
				System.out.println("onstart<---------->");
			}

			@Override
			public void onError(SocializeException exception, SHARE_MEDIA platform) {
				ToastUtil.show(context,exception.getMessage());
				System.out.println("onError<-------->"+exception.getErrorCode()+":"+exception.getMessage()+":"+exception.getCause());
			}
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				System.out.println("onComplete<---------->"+value);
				// Success requires a non-null bundle with a non-empty uid. The openid passed on
				// may still be null.
				if(value ==null || TextUtils.isEmpty(value.getString("uid"))) {
					ToastUtil.show(context,"授权失败");
					System.out.println("授权失败");
				}else{
					getUserInfo(context,platform,value.getString("openid"));
				}
			}
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				ToastUtil.show(context,"你取消微信登录");
			}
		});
	}
	public void getUserInfo(Context context,SHARE_MEDIA platForm,final String openId){
		umSocialService.getPlatformInfo(context, platForm, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
				ToastUtil.show(context,"正在接受数据");
			}
			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// With no listener, the fetched profile is dropped silently.
				if(listener!=null){
					if (platForm == SHARE_MEDIA.QQ) {
						// The OAuth step's openid is written into the profile map only for QQ.
						info.put("openid", openId);
					}
					listener.onAuthorizeSuccess(info);
				}
			}
		});
	}
	public  interface AuthorizeSuccessListener{
		void onAuthorizeSuccess(Map<String, Object> info);
	}
}
