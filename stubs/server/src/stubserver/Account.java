/* Part of the mall's server stand-in (see MallServer): sign-in and the user's details. */
package stubserver;

import com.alibaba.fastjson.JSONObject;

class Account {

	static void register(final MallServer s) {
		s.route("/customer/customer/login.json", req -> {
			JSONObject user;
			if ("2".equals(req.get("loginWay"))) {
				String key = "third:" + req.get("thirdPartyType") + ":" + req.get("thridUserId");
				if (req.get("thridUserId").isEmpty()) {
					return MallServer.fail("21", "登录信息不完整");
				}
				user = s.usersByPhone.get(key);
				if (user == null) {
					user = newUser(s, key, "");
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
				return MallServer.fail("20", "登录已失效，请重新登录");
			}
			JSONObject model = (JSONObject) user.clone();
			model.remove("custPassword");
			return MallServer.ok(model);
		});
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
