/*
 * Logs in by phone or third-party account against "/customer/customer/login.json". It saves the
 * returned token, user id and credentials in the "user_info" preferences, then fetches user
 * details. phoneLogin and thirdLogin both lead into thirdPartyLogin, with loginWay "1" or "2".
 * loginNoShow replays whichever way was saved last. Results are reported as "login_succeed",
 * "login_failure" and "get_userinfo" broadcasts limited to this app's package. getUserInfo
 * failures go to ErrorCodeUtil, which can start another silent login.
 */
package com.dalnetra.mall.constant;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.ConstantUtil;
import com.dalnetra.mall.lib.common.CryptUtil;
import com.dalnetra.mall.lib.common.SharedPreferenceUtil;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.model.UserInfo;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 登录
 * </pre>
 */

public class LoginUtil {
	/**
	 * Copied into the what field of the Message built in the constructor.
	 */
	public static int loginmsgWhat = 17; // 登录执行成功，自定义标识

	/**
	 * getUserInfo throttle window in milliseconds; it is static, so it is shared by all instances.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 600;
	private static long lastClickTime = 0;

	Context context;
	private Message message;

	private SharedPreferenceUtil spUtil;

	public LoginUtil(Context context) {
		this.context = context;
		message = new Message();
		message.what = loginmsgWhat;
		this.spUtil = CommonFunction.initSharedPreferences(context, "user_info");
	}

	/**
	 * <pre>
	 * 不用显示用户信息，直接登录
	 * @return 是否发起了静默登录</pre>
	 */
	public boolean loginNoShow(boolean isShow) {
		// Returns true only when a request was started. Way "1" also needs both a stored phone and
		// a stored password; way "2" starts even if the stored third-party id is empty. The isShow
		// argument is not passed on, and both calls use false.
		boolean falg = false;
		String custPhone = spUtil.getData("user_phone", "").toString(); // 手机
		String custPassword = spUtil.getData("user_pwd", "").toString(); // 密码
		String type = spUtil.getData("user_login_way", "0").toString(); // 用户登录方式

		if("1".equals(type)) { // 判断是哪一种登录方式
			if(!TextUtils.isEmpty(custPhone) && !TextUtils.isEmpty(custPassword)) {
				String pwd = CryptUtil.enOrDecrypt(context, custPassword, spUtil.getData("user_id", "").toString(), 2);
				falg = true; // 以前登录过，所以现在做一次静默登录
				phoneLogin(new RequestTaskManager(), custPhone, pwd, false);
			}
		} else if("2".equals(type)) { // 判断是哪一种登录方式
			falg = true; // 以前登录过，所以现在做一次静默登录
			thirdLogin(new RequestTaskManager(), spUtil.getData("user_third_party_type", "").toString(),
					spUtil.getData("user_thrid_userid", "").toString(), "", "", "", false);
		}

		return falg;
	}

	/**
	 * <pre>
	 * 手机登录
	 * @param requestTaskManager
	 * @param custPhone 手机号
	 * @param custPassword 密码 </pre>
	 */
	public void phoneLogin(RequestTaskManager requestTaskManager, String custPhone, String custPassword, boolean isShow) {
		if(context != null) {
			Log.e("contextName", context.toString());
		}
		// With an empty phone or password nothing is sent and no broadcast follows.
		if(!TextUtils.isEmpty(custPhone) && !TextUtils.isEmpty(custPassword)) {
			// 进行登录
			thirdPartyLogin(context, requestTaskManager, "1", "", "", "", "", "", custPhone, custPassword, "1", isShow);
		}
	}

	/**
	 * <pre>
	 * 第三方登录
	 * @param requestTaskManager
	 * @param thirdPartyType 第三方登录来源
	 * @param thridUserId 第三方用户id </pre>
	 */
	public void thirdLogin(RequestTaskManager requestTaskManager, String thirdPartyType, String thridUserId,
			String custNickName, String custHeadpic, String custSex, boolean isShow) {

		// Phone and password are empty here, so thirdPartyLogin leaves them out of the request;
		// the register source is always "1".
		thirdPartyLogin(context, requestTaskManager, "2", thirdPartyType, thridUserId, custNickName, custHeadpic,
				custSex, "", "", "1", isShow);
	}

	@SuppressWarnings("unchecked")
	public void thirdPartyLogin(final Context context, final RequestTaskManager mRequestTaskManager, final String loginWay,
			final String thirdPartyType, final String thridUserId, final String custNickName, final String custHeadpic,
			final String custSex, final String custPhone, final String custPassword, String custRegisterSource,
			final boolean isShow) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("loginWay", loginWay); // 登录方式 1：手机号登录 2：第三方登录
		values.put("custRegisterSource", custRegisterSource); // 登录来源
		// The mall id saved under "mall_id" is used, falling back to ConstantHelperUtil.mallId.
		values.put("cpId", spUtil.getData("mall_id", ConstantHelperUtil.mallId));

		// Optional fields are sent only when non-empty. A phone login therefore posts just
		// loginWay, custRegisterSource, cpId, custPhone and custPassword.
		if(!CommonFunction.isEmpty(thirdPartyType)) {
			values.put("thirdPartyType", thirdPartyType); // 第三方登录来源
		}
		if(!CommonFunction.isEmpty(thridUserId)) {
			values.put("thridUserId", thridUserId); // 第三方openID
		}
		if(!CommonFunction.isEmpty(custNickName)) {
			values.put("custNickName", custNickName); // 用户昵称
		}
		if(!CommonFunction.isEmpty(custHeadpic)) {
			values.put("custHeadpic", custHeadpic); // 头像
		}
		if(!CommonFunction.isEmpty(custSex)) {
			values.put("custSex", custSex); // 性别
		}
		if(!CommonFunction.isEmpty(custPhone)) {
			values.put("custPhone", custPhone); //手机
		}
		if(!CommonFunction.isEmpty(custPassword)) {
			values.put("custPassword", custPassword); //密码
		}
		mRequestTaskManager.requestDataByPost(context, isShow, "/customer/customer/login.json", "thirdpartylogin", values,
				new MyRequestHandler() {

					@Override
					public void onSuccess(Object result, String taskId) {
						// An empty result shows a toast and stops, with no broadcast and no
						// details request.
						if(CommonFunction.isEmpty(result)) {
							ToastUtil.show(context, "获取登录信息失败");
							return;
						}

						JSONObject js = JSONObject.parseObject(result.toString());

						String mUserId = js.get("custID").toString();
						String token = js.get("token").toString();
						// Preferences are written only for a non-empty id. The global id, push
						// alias and success broadcast below run in either case.
						if(!CommonFunction.isEmpty(mUserId)) {
							spUtil.saveData("user_token", token);
							spUtil.saveData("user_id", mUserId);
							spUtil.saveData("user_login_way", loginWay); // 登录方式
							if(loginWay.equals("1")) { // 手机登录
								spUtil.saveData("user_phone", custPhone);
								// Saved with mode 1, keyed by the returned id, which is also saved
								// as user_id. loginNoShow and ErrorCodeUtil reverse it with mode 2
								// using that user_id.
								spUtil.saveData("user_pwd", CryptUtil.enOrDecrypt(context, custPassword, mUserId, 1));
							} else {
								spUtil.saveData("user_thrid_userid", thridUserId);
								spUtil.saveData("user_third_party_type", thirdPartyType);
							}
						}
						ConstantUtil.custId = mUserId;
						// 登录成功后设置别名
						PushHelperUtil.setAlians(context, mUserId);
						Intent succeedIntent = new Intent("login_succeed");
						succeedIntent.setPackage(context.getPackageName());
						context.sendBroadcast(succeedIntent);
						// 保存登录的用户手机
						saveLoginPhone(custPhone);

						// 查询具体用户信息
						getUserInfo(mRequestTaskManager, token);
					}

					@Override
					public void onFailure(Object result, String taskId, String errorCode) {
						// 清除别名
						PushHelperUtil.setAlians(context, DeviceInfoUtil.getDeviceId(context));
						ConstantUtil.custId = "";

						// Code "21" wipes the saved id, token and password, so loginNoShow's phone
						// branch stops firing. The phone and login way are kept.
						if("21".equals(errorCode)) {
							spUtil.saveData("user_id", "");
							spUtil.saveData("user_token", "");
							spUtil.saveData("user_pwd", "");
						}

						Intent intent = new Intent("login_failure");
						intent.setPackage(context.getPackageName());
						intent.putExtra("msg", result.toString());
						context.sendBroadcast(intent);
					}

				});
	}

	/**
	 * <pre>
	 * 查询用户信息
	 * @param requestTaskManager
	 * @param token 登录token</pre>
	 */
	public void getUserInfo(final RequestTaskManager requestTaskManager, String token) {
		getUserInfo(requestTaskManager, token, false);
	}

	public void getUserInfo(final RequestTaskManager requestTaskManager, String token, boolean isShow) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// The request goes ahead if more than 600 ms have passed or the token is non-empty.
		// Example: with an empty token, calls at t=0 and t=300 ms send only the first; with a
		// token, both are sent.
		if((currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) || !TextUtils.isEmpty(token)) { // 防止点击多次，或者后台多次加载
			lastClickTime = currentTime;

			Log.e("getUserInfo", context.toString());

			Map<String, Object> values = new HashMap<String, Object>();
			values.put("token", token);
			values.put("versionNum", CommonFunction.getVersionName(context));
			requestTaskManager.requestDataByPost(context, isShow, "/customer/customer/queryCustomerDetail.json", "GET_USERINFO",
					values, new MyRequestHandler() {

						@Override
						public void onSuccess(Object result, String value, String taskId) {
							if(!CommonFunction.isEmpty(result)) {
								// 保存到实体类
								UserInfo.saveUserInfo(context, result.toString());

								Intent userInfoIntent = new Intent("get_userinfo");
								userInfoIntent.setPackage(context.getPackageName());
								context.sendBroadcast(userInfoIntent);
							}
						}

						@Override
						public void onFailure(Object result, String taskId, String errorCode) {
							// 错误码处理
							ErrorCodeUtil mErrorCodeUtil = new ErrorCodeUtil(context);
							mErrorCodeUtil.toErrorCode(errorCode, result.toString());
						}
					});
		}
	}

	/**
	 * <pre>
	 * 保存登录的手机号
	 * @param phone</pre>
	 */
	public void saveLoginPhone(String phone) {
		// Keeps a "-"-separated list of distinct phones. Example: stored "111-222" plus "222"
		// stays the same, while plus "333" becomes "111-222-333".
		if(TextUtils.isEmpty(phone)) {
			return;
		}
		String ph = (String) this.spUtil.getData("user_login_phone", "");
		if(!TextUtils.isEmpty(ph)) {
			if(Arrays.asList(ph.split("-")).contains(phone)) {
				return;
			}
			ph = ph + "-" + phone;
		} else {
			ph = phone;
		}
		this.spUtil.saveData("user_login_phone", ph);
	}

}
