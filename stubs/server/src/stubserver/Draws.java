/*
 * Part of the mall's server stand-in (see MallServer): one-yuan draws. Shares are held by
 * unpaid orders and given back when an order is cancelled; a paid order gets its codes; when
 * every share is sold (or a timed draw's end comes) the winning code is computed from the sum
 * of the participation times, numA, as (numA mod total) + 10000001.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class Draws {

	static final int FIRST_CODE = 10000001;

	static void register(final MallServer s) {
		final JSONArray draws = s.data("draws.json");
		final long started = System.currentTimeMillis();
		/** Paid participations: draw id, custId, nickname, itemNum, codes, time. */
		final List<JSONObject> joins = new CopyOnWriteArrayList<JSONObject>();
		for (Object o : draws) {
			JSONObject d = (JSONObject) o;
			d.put("unSaledNum", "2".equals(d.getString("stStatus")) ? 0 : d.getIntValue("totalCount"));
			d.put("endsAt", started + d.getLongValue("leftSeconds") * 1000);
		}
		s.paidListeners.add(order -> {
			if (!"12".equals(order.getString("class"))) {
				return;
			}
			JSONObject d = draw(draws, order.getString("drawId"));
			JSONObject user = s.userById(order.getString("custId"));
			JSONObject join = new JSONObject(true);
			join.put("drawId", d.getString("id"));
			join.put("custId", user.getString("custId"));
			join.put("custNickName", user.getString("custNickName"));
			join.put("custHeadpic", user.getString("custHeadpic"));
			join.put("itemNum", order.getIntValue("itemNum"));
			join.put("time", System.currentTimeMillis());
			join.put("stCodeStrtime", Member.now());
			JSONArray codes = new JSONArray();
			int sold = 0;
			for (JSONObject j : joins) {
				sold += j.getString("drawId").equals(d.getString("id")) ? j.getIntValue("itemNum") : 0;
			}
			for (int i = 0; i < order.getIntValue("itemNum"); i++) {
				codes.add(String.valueOf(FIRST_CODE + sold + i));
			}
			join.put("codes", codes);
			joins.add(join);
			if (d.getIntValue("unSaledNum") == 0 && "1".equals(d.getString("lotteryType"))) {
				drawWinner(d, joins);
			}
		});
		s.cancelListeners.add(order -> {
			if ("12".equals(order.getString("class"))) {
				JSONObject d = draw(draws, order.getString("drawId"));
				d.put("unSaledNum", d.getIntValue("unSaledNum") + order.getIntValue("itemNum"));
			}
		});

		s.route("/treasure/Treasure/QueryTreasureList.json", req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Object o : draws) {
				JSONObject d = update((JSONObject) o, joins);
				boolean drawn = "2".equals(d.getString("stStatus"));
				if (d.getString("cpId").equals(req.get("cpId")) && drawn == "2".equals(req.get("stStatus"))) {
					list.add(row(d, joins));
				}
			}
			return MallServer.ok(MallServer.page(list, req));
		});
		s.route("/treasure/Treasure/queryTreasureListDetail.json", req -> {
			JSONObject d = draw(draws, req.get("id"));
			return MallServer.ok(d == null ? "" : row(update(d, joins), joins));
		});
		s.route("/treasure/Treasure/queryTreasureDetail.json", req -> {
			JSONObject d = draw(draws, req.get("id"));
			if (d == null) {
				return MallServer.ok("");
			}
			JSONObject detail = row(update(d, joins), joins);
			detail.put("minCount", d.getString("minCount"));
			detail.put("startTime2", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(started)));
			JSONArray pics = new JSONArray();
			pics.add(d.getString("picUrl"));
			detail.put("headPics", pics);
			JSONArray picDOs = new JSONArray();
			JSONObject pic = new JSONObject(true);
			pic.put("content", d.getString("title") + "，品质保证。");
			pic.put("picUrl", d.getString("picUrl"));
			picDOs.add(pic);
			detail.put("picDOs", picDOs);
			int mine = 0;
			for (JSONObject j : joins) {
				mine += j.getString("drawId").equals(d.getString("id")) && j.getString("custId").equals(req.get("custId"))
						? j.getIntValue("itemNum") : 0;
			}
			detail.put("custLog", String.valueOf(mine));
			detail.put("saleNum", String.valueOf(d.getIntValue("totalCount") - d.getIntValue("unSaledNum")));
			return MallServer.ok(detail);
		});
		s.route("/treasure/Treasure/queryTreasureDetailAllJoin.json", req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject j : joins) {
				if (j.getString("drawId").equals(req.get("id"))) {
					JSONObject row = new JSONObject(true);
					row.put("custNickName", j.getString("custNickName"));
					row.put("custHeadpic", j.getString("custHeadpic"));
					row.put("itemNum", j.getString("itemNum"));
					row.put("stCodeStrtime", j.getString("stCodeStrtime"));
					list.add(0, row);
				}
			}
			return MallServer.ok(MallServer.page(list, req));
		});
		s.route("/treasure/Treasure/queryTreasureBuyCount.json", req -> {
			JSONObject d = draw(draws, req.get("id"));
			if (d == null || !"1".equals(update(d, joins).getString("stStatus"))) {
				return MallServer.fail("118", "本期夺宝已结束");
			}
			return MallServer.ok(String.valueOf(d.getIntValue("unSaledNum")));
		});
		s.route("/treasure/Treasure/AddTreasureOrderBase.json", req -> {
			JSONObject user = s.userByToken(req.get("token"));
			if (user == null) {
				return Account.expired();
			}
			JSONObject d = draw(draws, req.get("id"));
			if (d == null || !"1".equals(update(d, joins).getString("stStatus"))) {
				return MallServer.fail("118", "本期夺宝已结束");
			}
			int count = req.getInt("buyCount", 0);
			synchronized (d) {
				if (count <= 0 || count % d.getIntValue("minCount") != 0 || count > d.getIntValue("unSaledNum")) {
					return MallServer.fail("1", "份数不足");
				}
				d.put("unSaledNum", d.getIntValue("unSaledNum") - count);
			}
			JSONObject order = s.newOrder("12", count * 100, user);
			order.put("drawId", d.getString("id"));
			order.put("itemNum", count);
			JSONObject model = new JSONObject(true);
			model.put("orderId", order.getString("orderId"));
			model.put("orderTime", order.getString("orderTime"));
			model.put("itemNum", String.valueOf(count));
			model.put("custId", user.getString("custId"));
			model.put("cpId", d.getString("cpId"));
			model.put("stId", d.getString("id"));
			return MallServer.ok(model);
		});
		s.route("/treasure/Treasure/queryTreasureCalculate.json", req -> {
			JSONObject d = draw(draws, req.get("id"));
			if (d == null) {
				return MallServer.fail("1", "夺宝不存在");
			}
			JSONObject model = new JSONObject(true);
			JSONArray records = new JSONArray();
			for (JSONObject j : lastJoins(d, joins)) {
				JSONObject r = new JSONObject(true);
				r.put("stCodeStrtime", j.getString("stCodeStrtime"));
				r.put("calculateTime", String.valueOf(timeValue(j)));
				r.put("custNickName", j.getString("custNickName"));
				records.add(r);
			}
			model.put("numA", String.valueOf(numA(d, joins)));
			model.put("ocdtos", records);
			return MallServer.ok(model);
		});
		s.route("/treasure/Treasure/queryMyTreasureList.json", req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Object o : draws) {
				JSONObject d = update((JSONObject) o, joins);
				boolean joined = false;
				for (JSONObject j : joins) {
					joined |= j.getString("drawId").equals(d.getString("id")) && j.getString("custId").equals(req.get("custId"));
				}
				String status = req.get("stStatus");
				boolean drawn = "2".equals(d.getString("stStatus"));
				if (joined && ("3".equals(status) || "2".equals(status) == drawn)) {
					JSONObject row = row(d, joins);
					row.put("isWin", isWin(d, joins, req.get("custId")));
					list.add(row);
				}
			}
			return MallServer.ok(MallServer.page(list, req));
		});
		s.route("/treasure/Treasure/queryMyTreasureDetail.json", req -> {
			JSONObject d = draw(draws, req.get("id"));
			if (d == null) {
				return MallServer.fail("1", "夺宝不存在");
			}
			JSONObject row = row(update(d, joins), joins);
			JSONArray winMap = new JSONArray();
			String won = d.containsKey("winner") ? d.getJSONObject("winner").getString("stCode") : null;
			int mine = 0;
			for (JSONObject j : joins) {
				if (j.getString("drawId").equals(d.getString("id")) && j.getString("custId").equals(req.get("custId"))) {
					mine += j.getIntValue("itemNum");
					for (Object code : j.getJSONArray("codes")) {
						JSONObject w = new JSONObject(true);
						w.put("stCode", code.toString());
						w.put("winInfo", code.toString().equals(won) ? "已中奖" : "2".equals(d.getString("stStatus")) ? "未中奖" : "未开奖");
						winMap.add(w);
					}
				}
			}
			String win = isWin(d, joins, req.get("custId"));
			row.put("custLog", String.valueOf(mine));
			row.put("isWin", win);
			row.put("winMap", winMap);
			row.put("prizeCode", "3".equals(win) ? "PZ" + d.getString("id") + won : "");
			row.put("minTime", joins.isEmpty() ? "" : joins.get(0).getString("stCodeStrtime"));
			return MallServer.ok(row);
		});
	}

	private static JSONObject draw(JSONArray draws, String id) {
		for (Object o : draws) {
			if (((JSONObject) o).getString("id").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** A timed draw whose end has come is drawn. */
	private static JSONObject update(JSONObject d, List<JSONObject> joins) {
		if ("1".equals(d.getString("stStatus")) && "2".equals(d.getString("lotteryType"))
				&& System.currentTimeMillis() >= d.getLongValue("endsAt")) {
			drawWinner(d, joins);
		}
		return d;
	}

	private static void drawWinner(JSONObject d, List<JSONObject> joins) {
		int sold = d.getIntValue("totalCount") - d.getIntValue("unSaledNum");
		d.put("stStatus", "2");
		if (sold == 0) {
			return;
		}
		String code = String.valueOf(numA(d, joins) % sold + FIRST_CODE);
		for (JSONObject j : joins) {
			if (j.getString("drawId").equals(d.getString("id")) && j.getJSONArray("codes").contains(code)) {
				JSONObject winner = new JSONObject(true);
				winner.put("custNickName", j.getString("custNickName"));
				winner.put("custHeadpic", j.getString("custHeadpic"));
				winner.put("stCode", code);
				winner.put("winNum", j.getString("itemNum"));
				winner.put("custId", j.getString("custId"));
				d.put("winner", winner);
			}
		}
	}

	/** The last 50 participations of the draw, newest first. */
	private static List<JSONObject> lastJoins(JSONObject d, List<JSONObject> joins) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = joins.size() - 1; i >= 0 && list.size() < 50; i--) {
			if (joins.get(i).getString("drawId").equals(d.getString("id"))) {
				list.add(joins.get(i));
			}
		}
		return list;
	}

	/** A participation time as hhmmssSSS. */
	private static long timeValue(JSONObject join) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(join.getLongValue("time"));
		return ((c.get(java.util.Calendar.HOUR_OF_DAY) * 100L + c.get(java.util.Calendar.MINUTE)) * 100
				+ c.get(java.util.Calendar.SECOND)) * 1000 + c.get(java.util.Calendar.MILLISECOND);
	}

	private static long numA(JSONObject d, List<JSONObject> joins) {
		long sum = 0;
		for (JSONObject j : lastJoins(d, joins)) {
			sum += timeValue(j);
		}
		return sum;
	}

	private static String isWin(JSONObject d, List<JSONObject> joins, String custId) {
		if (!"2".equals(d.getString("stStatus"))) {
			return "1";
		}
		JSONObject winner = d.getJSONObject("winner");
		return winner != null && custId.equals(winner.getString("custId")) ? "3" : "2";
	}

	/** A draw as the lists show it. */
	private static JSONObject row(JSONObject d, List<JSONObject> joins) {
		JSONObject row = new JSONObject(true);
		for (String key : new String[] { "id", "cpId", "cpName", "ctId", "ctName", "title", "subTitle", "picUrl", "stStatus", "lotteryType" }) {
			row.put(key, d.getString(key));
		}
		row.put("totalCount", d.getString("totalCount"));
		row.put("unSaledNum", d.getString("unSaledNum"));
		row.put("leftTime", String.valueOf(Math.max(0, (d.getLongValue("endsAt") - System.currentTimeMillis()) / 1000)));
		JSONObject winner = d.getJSONObject("winner");
		if (winner != null) {
			row.put("custNickName", winner.getString("custNickName"));
			row.put("custHeadpic", winner.getString("custHeadpic"));
			row.put("stCode", winner.getString("stCode"));
			row.put("winNum", winner.getString("winNum"));
		}
		return row;
	}
}
