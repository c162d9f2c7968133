/*
 * Part of the mall's server stand-in (see MallServer): member cards (free cards, physical cards
 * bound with an SMS check, birthday), daily sign-in with its calendar and rewards, points,
 * system messages and feedback conversations.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class Member {

	static void register(final MallServer s) {
		final JSONObject seed = s.dataObject("member.json");
		final Map<String, List<JSONObject>> signs = new ConcurrentHashMap<String, List<JSONObject>>();
		final Map<String, List<JSONObject>> points = new ConcurrentHashMap<String, List<JSONObject>>();
		final List<JSONObject> feedback = new CopyOnWriteArrayList<JSONObject>();
		for (Map.Entry<String, Object> e : seed.getJSONObject("points").entrySet()) {
			List<JSONObject> list = new CopyOnWriteArrayList<JSONObject>();
			for (Object o : (JSONArray) e.getValue()) {
				list.add((JSONObject) o);
			}
			points.put(e.getKey(), list);
		}

		s.route("/customer/CustMembershipCard/QueryCustMembershipCard.json", req -> {
			JSONObject user = s.userByToken(req.get("token"));
			if (user == null) {
				return Account.expired();
			}
			if (!"1".equals(user.getString("isMember"))) {
				return MallServer.fail("1", "还不是会员");
			}
			JSONObject card = new JSONObject(true);
			card.put("cardCode", user.getString("cardCode"));
			card.put("cardType", user.getString("cardType"));
			card.put("custId", user.getString("custId"));
			card.put("custName", user.getString("custNickName"));
			card.put("mobile", user.getString("custPhone"));
			card.put("sex", user.getString("custSex"));
			card.put("birthday", user.getString("birthday") == null ? "" : user.getString("birthday"));
			card.put("cardIntegral", String.valueOf(balance(points, user)));
			card.put("bindTime", user.getString("bindTime"));
			return MallServer.ok(card);
		});
		s.route("/customer/custMembershipCard/addCustMembershipCard.json", req -> {
			JSONObject user = s.userByToken(req.get("token"));
			if (user == null) {
				return Account.expired();
			}
			String mobile = req.get("mobile");
			boolean changed = !mobile.equals(user.getString("custPhone"));
			if (changed && !req.get("vcode").equals(s.smsCodes.get(mobile))) {
				return MallServer.fail("12", "验证码错误");
			}
			if (!"1".equals(user.getString("isMember"))) {
				user.put("cardCode", String.format("86%010d", Long.parseLong(user.getString("custId"))));
				user.put("cardType", "1");
				user.put("bindTime", now());
			}
			user.put("isMember", "1");
			user.put("custSex", req.get("sex"));
			return MallServer.ok("");
		});
		s.route("/customer/custMembershipCard/bindCustMembershipCard.json", req -> {
			JSONObject user = s.userByToken(req.get("token"));
			if (user == null) {
				return Account.expired();
			}
			JSONObject card = null;
			for (Object o : seed.getJSONArray("physicalCards")) {
				if (((JSONObject) o).getString("cardCode").equals(req.get("cardCode"))) {
					card = (JSONObject) o;
				}
			}
			if (card == null || !card.getString("mobile").equals(req.get("mobile"))) {
				return MallServer.fail("1", "卡号与手机号不匹配");
			}
			if (req.get("vcode").isEmpty()) {
				return MallServer.fail("97", "需要短信验证");
			}
			if (!req.get("vcode").equals(s.smsCodes.get(req.get("mobile")))) {
				return MallServer.fail("18", "验证码校验失败");
			}
			user.put("isMember", "1");
			user.put("cardCode", card.getString("cardCode"));
			user.put("cardType", "2");
			user.put("bindTime", now());
			return MallServer.ok("");
		});
		s.route("/customer/CustMembershipCard/UpdateCustMembershipCard.json", req -> {
			JSONObject user = s.userByToken(req.get("token"));
			if (user == null) {
				return Account.expired();
			}
			if (user.getString("birthday") != null && !user.getString("birthday").isEmpty()) {
				return MallServer.fail("1", "生日只能设置一次");
			}
			user.put("birthday", req.get("birthday"));
			return MallServer.ok("");
		});

		s.route("/sign/sign/QuerySignExplain.json", req -> {
			JSONObject user = s.userByToken(req.get("token"));
			if (user == null) {
				return Account.expired();
			}
			JSONObject explain = seed.getJSONObject("signExplain").getJSONObject(req.get("cpId"));
			JSONObject info = new JSONObject(true);
			if (explain == null) {
				info.put("isSign", "3");
				return MallServer.ok(info);
			}
			List<JSONObject> log = log(signs, user, req.get("cpId"));
			String today = today();
			int month = 0;
			boolean signed = false;
			for (JSONObject l : log) {
				month += l.getString("signTime").startsWith(today.substring(0, 7)) ? 1 : 0;
				signed |= l.getString("signTime").startsWith(today);
			}
			int every = explain.getIntValue("giftEvery");
			boolean gift = !log.isEmpty() && log.size() % every == 0;
			info.put("title", explain.getString("title"));
			info.put("description", explain.getString("description"));
			info.put("paramA", String.valueOf(month));
			info.put("paramB", String.valueOf(every - log.size() % every));
			info.put("signType", "1");
			info.put("id", "sign-" + req.get("cpId"));
			info.put("signId", "sign-" + req.get("cpId"));
			info.put("isSign", signed ? "1" : "2");
			info.put("isReward", gift ? "1" : "2");
			info.put("integral", explain.getString("integral"));
			info.put("reward", gift ? explain.getString("reward") : "");
			return MallServer.ok(info);
		});
		s.route("/sign/sign/sign.json", req -> {
			JSONObject user = s.userByToken(req.get("token"));
			if (user == null) {
				return Account.expired();
			}
			JSONObject explain = seed.getJSONObject("signExplain").getJSONObject(req.get("cpId"));
			if (explain == null) {
				return MallServer.fail("1", "签到尚未开通");
			}
			List<JSONObject> log = log(signs, user, req.get("cpId"));
			for (JSONObject l : log) {
				if (l.getString("signTime").startsWith(today())) {
					return MallServer.fail("1", "今天已经签到过了");
				}
			}
			JSONObject entry = new JSONObject(true);
			entry.put("id", String.valueOf(log.size() + 1));
			entry.put("cpId", req.get("cpId"));
			entry.put("custId", user.getString("custId"));
			entry.put("signTime", now());
			entry.put("signDays", String.valueOf(log.size() + 1));
			entry.put("signType", "1");
			boolean gift = (log.size() + 1) % explain.getIntValue("giftEvery") == 0;
			entry.put("reward", gift ? explain.getString("reward") : explain.getString("integral") + "积分");
			log.add(entry);
			JSONObject earned = new JSONObject(true);
			earned.put("type", "1");
			earned.put("jifen", explain.getString("integral"));
			earned.put("sourceValue", "签到");
			earned.put("operate", "赠送");
			earned.put("journalTime", entry.getString("signTime"));
			pointsOf(points, user).add(0, earned);
			return MallServer.ok("");
		});
		s.route("/sign/sign/QuerySignList.json", req -> {
			JSONObject user = s.userById(req.get("custId"));
			if (user == null) {
				return Account.expired();
			}
			List<JSONObject> log = log(signs, user, req.get("cpId"));
			JSONObject model = new JSONObject(true);
			List<JSONObject> list = new ArrayList<JSONObject>();
			if (req.params.containsKey("queryDate")) {
				String month = req.get("queryDate").substring(0, 7);
				for (JSONObject l : log) {
					if (l.getString("signTime").startsWith(month)) {
						list.add(l);
					}
				}
				model.put("lastDate", log.isEmpty() ? "" : log.get(0).getString("signTime").substring(0, 10));
			} else {
				int from = Math.max(1, req.getInt("startRow", 1)), to = req.getInt("endRow", from + 9);
				for (int i = from - 1; i < Math.min(to, log.size()); i++) {
					list.add(log.get(log.size() - 1 - i));
				}
			}
			model.put("signLogList", list);
			return MallServer.ok(model);
		});

		s.route("/customer/customer/getIntegral.json", req -> {
			JSONObject user = s.userByToken(req.get("token"));
			return user == null ? Account.expired() : MallServer.ok(String.valueOf(balance(points, user)));
		});
		s.route("/customer/customer/getIntegralDetail.json", req -> {
			JSONObject user = s.userByToken(req.get("token"));
			if (user == null) {
				return Account.expired();
			}
			List<JSONObject> all = pointsOf(points, user);
			JSONObject model = new JSONObject(true);
			model.put("count", all.size());
			model.put("dataList", MallServer.page(all, req));
			return MallServer.ok(model);
		});

		s.route("/homepage/MessagLetter/MessagLetter.json", req -> MallServer.ok(seed.getJSONArray("messages")));

		s.route("/custfeedback/CustFeedback/QueryCustFeedbackList.json", req -> {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject f : feedback) {
				if (f.getString("custId").equals(req.get("custId")) && f.getString("cpId").equals(req.get("cpId"))) {
					JSONObject row = (JSONObject) f.clone();
					row.remove("messages");
					mine.add(0, row);
				}
			}
			return MallServer.ok(MallServer.page(mine, req));
		});
		s.route("/custfeedback/CustFeedback/AddCustFeedback.json", req -> {
			String content = req.get("content");
			if (content.length() < 10 || content.length() > 100) {
				return MallServer.fail("1", "反馈内容为10-100个字");
			}
			JSONObject f = new JSONObject(true);
			f.put("id", String.valueOf(3001 + feedback.size()));
			f.put("custId", req.get("custId"));
			f.put("cpId", req.get("cpId"));
			f.put("cpName", mallName(s, req.get("cpId")));
			f.put("content", content);
			f.put("optStatus", "1");
			f.put("isRead", "0");
			f.put("expandId", "");
			f.put("optId", "");
			JSONArray messages = new JSONArray();
			messages.add(message(f, "1", content));
			messages.add(message(f, "2", "您的反馈已收到，我们会尽快处理。"));
			f.put("messages", messages);
			feedback.add(f);
			return MallServer.ok("");
		});
		s.route("/custfeedback/CustFeedback/QueryCustFeedbackDetail.json", req -> {
			JSONObject f = find(feedback, req.get("id"));
			if (f == null) {
				return MallServer.fail("1", "会话不存在");
			}
			f.put("isRead", "1");
			JSONObject model = new JSONObject(true);
			model.put("custFeedbackExpandList", MallServer.page(f.getJSONArray("messages"), req));
			return MallServer.ok(model);
		});
		s.route("/custfeedback/CustFeedback/AddCustFeedbackExpand.json", req -> {
			JSONObject f = find(feedback, req.get("id"));
			if (f == null || !"1".equals(f.getString("optStatus"))) {
				return MallServer.fail("1", "会话已结束");
			}
			f.getJSONArray("messages").add(message(f, "1", req.get("content")));
			return MallServer.ok("");
		});
		s.route("/custfeedback/CustFeedback/UpdateCustFeedback.json", req -> {
			JSONObject f = find(feedback, req.get("id"));
			if (f == null) {
				return MallServer.fail("1", "会话不存在");
			}
			f.put("optStatus", "2");
			f.put("evaluate", req.get("evaluate"));
			return MallServer.ok("");
		});
	}

	private static JSONObject find(List<JSONObject> feedback, String id) {
		for (JSONObject f : feedback) {
			if (f.getString("id").equals(id)) {
				return f;
			}
		}
		return null;
	}

	private static JSONObject message(JSONObject f, String role, String content) {
		JSONObject m = new JSONObject(true);
		m.put("feedbackId", f.getString("id"));
		m.put("optRole", role);
		m.put("content", content);
		m.put("optTime", now());
		return m;
	}

	static String mallName(MallServer s, String mallId) {
		for (Object c : s.data("cities.json")) {
			for (Object o : ((JSONObject) c).getJSONArray("mallList")) {
				if (((JSONObject) o).getString("id").equals(mallId)) {
					return ((JSONObject) o).getString("cpName");
				}
			}
		}
		return "";
	}

	private static List<JSONObject> log(Map<String, List<JSONObject>> signs, JSONObject user, String cpId) {
		return signs.computeIfAbsent(user.getString("custId") + "@" + cpId, k -> new CopyOnWriteArrayList<JSONObject>());
	}

	private static List<JSONObject> pointsOf(Map<String, List<JSONObject>> points, JSONObject user) {
		return points.computeIfAbsent(user.getString("custPhone"), k -> new CopyOnWriteArrayList<JSONObject>());
	}

	static int balance(Map<String, List<JSONObject>> points, JSONObject user) {
		int sum = 0;
		for (JSONObject p : pointsOf(points, user)) {
			sum += ("1".equals(p.getString("type")) ? 1 : -1) * p.getIntValue("jifen");
		}
		return sum;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return now().substring(0, 10);
	}
}
