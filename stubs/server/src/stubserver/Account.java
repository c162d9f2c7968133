/*
 * Part of the mall's server stand-in (see MallServer): accounts. Sign-in with phone and password
 * or a third-party id, registration and password reset with SMS codes (the "sent" code is
 * printed on the console and kept in smsCodes), phone and WeChat binding, profile and avatar.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

class Account {

	private static final Random random = new Random();

	static void register(final MallServer s) {
		s.route("/customer/customer/login.json", req -> {
			JSONObject user;
			if ("2".equals(req.get("loginWay"))) {
				if (req.get("thridUserId").isEmpty()) {
					return MallServer.fail("21", "登录信息不完整");
				}
				user = byThirdParty(s, req.get("thirdPartyType"), req.get("thridUserId"));
				if (user == null) {
					user = newUser(s, "third:" + req.get("thirdPartyType") + ":" + req.get("thridUserId"), "");
					user.put("thirdPartyType", req.get("thirdPartyType"));
					user.put("thridUserId", req.get("thridUserId"));
					user.put("custNickName", req.get("custNickName"));
					user.put("custHeadpic", req.get("custHeadpic"));
					user.put("custSex", req.get("custSex"));
				}
			} else {
				user = s.usersByPhone.get(req.get("custPhone"));
				if (user == null) {
					return MallServer.fail("21", "该手机号未注册");
				}
				if (!user.getString("custPassword").equals(req.get("custPassword"))) {
					return MallServer.fail("21", "密码错误");
				}
			}
			JSONObject model = new JSONObject();
			model.put("custID", user.getString("custId"));
			model.put("token", s.newToken(user));
			return MallServer.ok(model);
		});
		s.route("/customer/customer/queryCustomerDetail.json", req -> {
			JSONObject user = s.userByToken(req.get("token"));
			if (user == null) {
				return expired();
			}
			JSONObject model = (JSONObject) user.clone();
			model.remove("custPassword");
			return MallServer.ok(model);
		});
		s.route("/customer/customer/phoneRegistCheck.json", req -> s.usersByPhone.containsKey(req.get("custPhone"))
				? MallServer.fail("18", "该手机号已注册") : MallServer.ok(""));
		s.route("/customer/customer/sendVcodeMsg.json", req -> {
			String phone = req.get("custPhone");
			if (!phone.matches("1\\d{10}")) {
				return MallServer.fail("1", "手机号码格式不正确");
			}
			String code = String.format("%04d", random.nextInt(10000));
			s.smsCodes.put(phone, code);
			System.out.println("SMS to " + phone + " (operation " + req.get("operationType") + "): 验证码 " + code);
			return MallServer.ok("");
		});
		s.route("/customer/customer/checkVCode.json",
				req -> codeOk(s, req) ? MallServer.ok("") : MallServer.fail("12", "验证码错误"));
		s.route("/customer/customer/phoneRegist.json", req -> {
			if (!codeOk(s, req)) {
				return MallServer.fail("12", "验证码错误");
			}
			if (s.usersByPhone.containsKey(req.get("custPhone"))) {
				return MallServer.fail("18", "该手机号已注册");
			}
			newUser(s, req.get("custPhone"), req.get("custPassword"));
			s.smsCodes.remove(req.get("custPhone"));
			return MallServer.ok("");
		});
		s.route("/customer/customer/passwordSet.json", req -> {
			JSONObject user = s.usersByPhone.get(req.get("custPhone"));
			if (user == null) {
				return MallServer.fail("21", "该手机号未注册");
			}
			if (!codeOk(s, req)) {
				return MallServer.fail("12", "验证码错误");
			}
			user.put("custPassword", req.get("custPassword"));
			return MallServer.ok("");
		});
		s.route("/customer/customer/phoneBind.json", req -> {
			JSONObject user = s.userByToken(req.get("token"));
			if (user == null) {
				return expired();
			}
			if (!codeOk(s, req)) {
				return MallServer.fail("12", "验证码错误");
			}
			String phone = req.get("custPhone");
			JSONObject other = s.usersByPhone.get(phone);
			if (other != null && other != user) {
				return MallServer.fail("18", "该手机号已绑定其他账号");
			}
			s.usersByPhone.remove(user.getString("custPhone"));
			user.put("custPhone", phone);
			if ("1".equals(req.get("type")) || !req.get("custPassword").isEmpty()) {
				user.put("custPassword", req.get("custPassword"));
			}
			s.usersByPhone.put(phone, user);
			s.tokens.put(req.get("token"), phone);
			return MallServer.ok("");
		});
		s.route("/customer/customer/thirdPartyBinding.json", req -> {
			JSONObject user = s.userByToken(req.get("token"));
			if (user == null) {
				return expired();
			}
			JSONObject other = byThirdParty(s, req.get("thirdPartyType"), req.get("thridUserId"));
			if (other != null && other != user) {
				return MallServer.fail("18", "该微信已绑定其他账号");
			}
			user.put("thirdPartyType", req.get("thirdPartyType"));
			user.put("thridUserId", req.get("thridUserId"));
			return MallServer.ok("");
		});
		s.route("/customer/customer/thirdPartyUnBinding.json", req -> {
			JSONObject user = s.userByToken(req.get("token"));
			if (user == null) {
				return expired();
			}
			user.remove("thirdPartyType");
			user.remove("thridUserId");
			return MallServer.ok("");
		});
		s.route("/customer/customer/queryBindingInfo.json", req -> {
			JSONObject user = s.userByToken(req.get("token"));
			if (user == null) {
				return expired();
			}
			JSONObject model = new JSONObject();
			model.put("custId", user.getString("custId"));
			model.put("custNickName", user.getString("custNickName"));
			model.put("custPhone", user.getString("custPhone"));
			model.put("custWeichat", user.getString("thridUserId"));
			return MallServer.ok(model);
		});
		s.route("/customer/customer/QueryPhone.json", req -> MallServer.ok(servicePhone(s, req.appInfo.getString("mallID"))));
		s.route("/customer/customer/updateCustomer.json", req -> {
			JSONObject user = s.userByToken(req.get("token"));
			if (user == null) {
				return expired();
			}
			for (String key : new String[] { "custNickName", "custSex", "custHeadpic" }) {
				if (req.params.containsKey(key)) {
					user.put(key, req.get(key));
				}
			}
			return MallServer.ok("");
		});
		s.route("/common/upload/uploadImage.json", req -> {
			JSONArray model = new JSONArray();
			for (String name : req.fileNames.keySet()) {
				String fileName = System.nanoTime() + "_" + req.fileNames.get(name);
				s.uploads.put("/upload/images/" + fileName, req.files.get(name));
				JSONObject file = new JSONObject(true);
				file.put("fileName", fileName);
				file.put("fileUrl", "/upload/images/" + fileName);
				model.add(file);
			}
			return model.isEmpty() ? MallServer.fail("1", "没有收到图片") : MallServer.ok(model);
		});
	}

	static String expired() {
		return MallServer.fail("20", "登录已失效，请重新登录");
	}

	private static boolean codeOk(MallServer s, MallServer.Req req) {
		String code = s.smsCodes.get(req.get("custPhone"));
		return code != null && code.equals(req.get("validCode"));
	}

	private static JSONObject byThirdParty(MallServer s, String type, String id) {
		for (JSONObject user : s.usersByPhone.values()) {
			if (id.equals(user.getString("thridUserId")) && type.equals(user.getString("thirdPartyType"))) {
				return user;
			}
		}
		return null;
	}

	/** The customer service phone of a mall. */
	static String servicePhone(MallServer s, String mallId) {
		for (Object c : s.data("cities.json")) {
			for (Object o : ((JSONObject) c).getJSONArray("mallList")) {
				JSONObject mall = (JSONObject) o;
				if (mall.getString("id").equals(mallId)) {
					return mall.getString("telephone");
				}
			}
		}
		return "400-820-0000";
	}

	static JSONObject newUser(MallServer s, String key, String password) {
		JSONObject user = new JSONObject();
		user.put("custId", String.valueOf(10001 + s.usersByPhone.size()));
		user.put("custPhone", key);
		user.put("custPassword", password);
		user.put("custNickName", "");
		user.put("custSex", "");
		user.put("custHeadpic", "");
		user.put("cardCode", "");
		user.put("cardType", "");
		user.put("isMember", "0");
		user.put("myCashCouponCount", "0");
		user.put("myExCouponCount", "0");
		user.put("myParkCouponCount", "0");
		s.usersByPhone.put(key, user);
		return user;
	}
}
