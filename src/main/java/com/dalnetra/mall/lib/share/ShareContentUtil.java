/*
 * Sends a ShareContentBean to one social platform or to the SMS app through a single lazily
 * created instance that holds the UMSocialService obtained from SocialServiceUtil.
 * shareContentByFlatForm maps a Constant.PLAT_FORM index to a SHARE_MEDIA value, registers that
 * platform's handler in addToShareList, and then shareContent builds the platform's content,
 * stores it on the shared service and posts it. SMS differs: it opens the messaging app with an
 * intent and returns before postShare. getUMImage turns the bean's image, in any of several
 * supported types, into the UMImage attached to each post.
 */
package com.dalnetra.mall.lib.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.dalnetra.mall.lib.R;
import com.dalnetra.mall.lib.common.Constant;
import com.dalnetra.mall.lib.common.SocialServiceUtil;

import java.io.File;

import org.apache.http.util.EncodingUtils;

public class ShareContentUtil {
	private static ShareContentUtil shareContent = null;
	private UMSocialService umSocialService;

	private ShareContentUtil() {
		umSocialService = SocialServiceUtil.getInstant().getUmSocialService();
	}

	public static ShareContentUtil getShareContent() {
		// Created on first use and reused afterwards, so every share goes through the same
		// UMSocialService.
		if (shareContent == null) {
			shareContent = new ShareContentUtil();
		}
		return shareContent;
	}

	/**
	 * 分享内容到指定平台
	 * 
	 * @param context
	 * @param platFormId
	 *            平台序号，见Constant.PLAT_FORM
	 * @param bean
	 *            分享内容
	 */
	public void shareContentByFlatForm(Activity context, int platFormId,
			ShareContentBean bean) {
		// The id indexes Constant.shareMedias directly; an id outside that array throws
		// ArrayIndexOutOfBoundsException.
		SHARE_MEDIA platForm = Constant.shareMedias[platFormId];
		// Registration has to come before shareContent so the service has a handler for the
		// platform when postShare runs.
		addToShareList(context, platForm, Constant.getShareAppKey(), Constant.getShareAppSecret());
		shareContent(context, platForm, bean);
	}
	/**
	 * 添加塞选出的分享平台到分享列表中
	 * 
	 * @param platForm
	 * @param appID
	 *            APP ID
	 * @param appSecret
	 *            应用秘钥
	 */
	private void addToShareList(Activity context, SHARE_MEDIA platForm,
			String appID, String appSecret) {
		if (platForm == SHARE_MEDIA.WEIXIN) {
			UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
			wxHandler.addToSocialSDK();
		} else if (platForm == SHARE_MEDIA.WEIXIN_CIRCLE) {
			UMWXHandler wxCircleHandler = new UMWXHandler(context, appID,
					appSecret);
			// The same WeChat handler class is used for Moments; setToCircle(true) is what sends
			// the share to Moments instead of a chat.
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
		} else if (platForm == SHARE_MEDIA.SINA) {
			SinaSsoHandler sinaSsoHandler = new SinaSsoHandler(context);
			// Sina is set as the service's SSO handler rather than added through addToSocialSDK
			// like the others.
			umSocialService.getConfig().setSsoHandler(sinaSsoHandler);
		} else if (platForm == SHARE_MEDIA.QQ) {
			// QQ and QZone take their id and key from Constant, not from the appID and appSecret
			// parameters.
			UMQQSsoHandler qqHandler = new UMQQSsoHandler(context,
					Constant.getQQAppId(), Constant.getQQAppKey());
			qqHandler.addToSocialSDK();
		} else if (platForm == SHARE_MEDIA.QZONE) {
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context,
					Constant.getQQAppId(), Constant.getQQAppKey());
			qZoneSsoHandler.addToSocialSDK();
		}
	}

	private void shareContent(Activity context, SHARE_MEDIA platForm,
			ShareContentBean bean) {
		// Resolved once before branching; a null result leaves each content object without media.
		UMImage umImage = getUMImage(context, bean.getImage());
		if (platForm == SHARE_MEDIA.WEIXIN) {
			WeiXinShareContent wxShareContent = new WeiXinShareContent();
			wxShareContent.setTitle(bean.getTitle());
			wxShareContent.setShareContent(bean.getContent());
			// Re-encodes the URL with the platform default charset and decodes it as UTF-8;
			// getTargetURL must not be null here or in the other social branches.
			wxShareContent.setTargetUrl(EncodingUtils.getString(bean.getTargetURL()
					.getBytes(), "utf-8"));
			if (umImage != null) {
				wxShareContent.setShareMedia(umImage);
			}
			umSocialService.setShareMedia(wxShareContent);
		} else if (platForm == SHARE_MEDIA.WEIXIN_CIRCLE) {
			CircleShareContent circleShareContent = new CircleShareContent();
			circleShareContent.setTitle(bean.getTitle());
			circleShareContent.setShareContent(bean.getContent());
			circleShareContent.setTargetUrl(EncodingUtils.getString(bean
					.getTargetURL().getBytes(), "utf-8"));
			if (umImage != null) {
				circleShareContent.setShareMedia(umImage);
			}

			umSocialService.setShareMedia(circleShareContent);
		} else if (platForm == SHARE_MEDIA.SINA) {
			SinaShareContent sinaShareContent = new SinaShareContent();
			sinaShareContent.setTitle(bean.getTitle());
			sinaShareContent.setShareContent(bean.getContent());
			sinaShareContent.setTargetUrl(EncodingUtils.getString(bean.getTargetURL()
					.getBytes(), "utf-8"));
			if (umImage != null) {
				sinaShareContent.setShareMedia(umImage);
			}
			umSocialService.setShareMedia(sinaShareContent);
		} else if (platForm == SHARE_MEDIA.QQ) {
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setTitle(bean.getTitle());
			qqShareContent.setShareContent(bean.getContent());
			qqShareContent.setTargetUrl(EncodingUtils.getString(bean.getTargetURL()
					.getBytes(), "utf-8"));
			if (umImage != null) {
				qqShareContent.setShareMedia(umImage);
			}
			umSocialService.setShareMedia(qqShareContent);
		} else if (platForm == SHARE_MEDIA.QZONE) {
			QZoneShareContent qZoneShareContent = new QZoneShareContent();
			qZoneShareContent.setTitle(bean.getTitle());
			qZoneShareContent.setShareContent(bean.getContent());
			qZoneShareContent.setTargetUrl(EncodingUtils.getString(bean.getTargetURL()
					.getBytes(), "utf-8"));
			if (umImage != null) {
				qZoneShareContent.setShareMedia(umImage);
			}
			umSocialService.setShareMedia(qZoneShareContent);
		}else if(platForm == SHARE_MEDIA.SMS){
            Intent  mIntent = new   Intent( Intent.ACTION_VIEW);
            // Custom SMS text wins; otherwise content and URL are joined with no separator, e.g.
            // "Sale" and "u" give "Saleu".
            if(!TextUtils.isEmpty(bean.getSmsContent())){
                mIntent.putExtra( "sms_body",  bean.getSmsContent());
            }else {
                mIntent.putExtra( "sms_body",  bean.getContent()+bean.getTargetURL() );
            }

            mIntent.setType( "vnd.android-dir/mms-sms" );
			// The request code lets the calling activity recognise the SMS result in
			// onActivityResult.
			context.startActivityForResult(mIntent, Constant.RES_SEND_SMS);
			// Returning here keeps SMS away from postShare, which only handles the social
			// platforms.
			return;
		}
		// 执行 分享 操作
		umSocialService.postShare(context, platForm, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {

			}
		});
	}

	/**
	 * 根据图片类型生成分享图片，没有图片时使用默认logo
	 *
	 * @param image
	 * @return
	 */
	private UMImage getUMImage(Context context, Object image) {
		UMImage umImage = null;
		// The empty-string check has to come before the String branch so that "" gets the default
		// logo.
		if (image == null || "".equals(image)) {
			umImage = new UMImage(context,R.drawable.ic_rect_logo);
		} else if (image instanceof Bitmap) {
			umImage = new UMImage(context, (Bitmap) image);
		} else if (image instanceof String) {
			umImage = new UMImage(context, (String) image);
		} else if (image instanceof File) {
			umImage = new UMImage(context, (File) image);
		} else if (image instanceof Integer) {
			umImage = new UMImage(context, (Integer) image);
		}
		// Any other object type leaves this null, and callers then post without an image.
		return umImage;
	}
}
