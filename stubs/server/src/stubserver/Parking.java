/*
 * Part of the mall's server stand-in (see MallServer): the car park (the fee computed from the
 * car's entry time, with parking coupons and the member discount), parking orders and their
 * history, and the cashier that every order goes through (time left, status, cancel, the pay
 * parameters of WeChat and Alipay; paying itself is the pay stand-ins' part, so orders stay
 * unpaid until something marks them paid).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Parking {

	/** Minutes an order may wait for payment. */
	static final int PAY_MINUTES = 15;

	static void register(final MallServer s) {
		final JSONObject seed = s.dataObject("parking.json");
		final long started = System.currentTimeMillis();
		/** When each car entered, or its fee was last paid, in ms. */
		final Map<String, Long> since = new ConcurrentHashMap<String, Long>();
		for (Map.Entry<String, Object> car : seed.getJSONObject("cars").entrySet()) {
			since.put(car.getKey(), started - ((JSONObject) car.getValue()).getLongValue("enteredMinutesAgo") * 60000);
		}

		s.route("/park/detail/info.json", req -> {
			JSONObject lot = seed.getJSONObject("lots").getJSONObject(req.get("mallId"));
			return MallServer.ok(lot == null ? new JSONObject() : lot);
		});
		s.route("/park/fee/query.json", req -> {
			JSONObject fee = fee(s, seed, since, req);
			return fee == null ? MallServer.ok(new JSONObject()) : MallServer.ok(fee);
		});
		s.route("/park/order/generate.json", req -> {
			JSONObject user = s.userByToken(req.get("token"));
			if (user == null) {
				return Account.expired();
			}
			JSONObject fee = fee(s, seed, since, req);
			if (fee == null) {
				return MallServer.fail("1", "暂无缴费信息");
			}
			if (!fee.getString("realPayMoney").equals(req.get("payMoney"))) {
				return MallServer.fail("112", "缴费信息已更新,需重新获取");
			}
			JSONObject order = s.newOrder("10", fee.getIntValue("realPayMoney"), user);
			order.put("carNo", req.get("carNo"));
			order.put("mallId", req.get("mallId"));
			order.put("couponId", req.get("couponId"));
			order.put("parkingName", fee.getString("parkingName"));
			order.put("fee", fee);
			if (order.getIntValue("amount") == 0) {
				s.markPaid(order);
			}
			JSONObject model = new JSONObject(true);
			model.put("orderId", order.getString("orderId"));
			model.put("orderTime", order.getString("orderTime"));
			model.put("moneyReceivable", order.getString("amount"));
			model.put("parkingName", fee.getString("parkingName"));
			return MallServer.ok(model);
		});
		s.route("/park/order/list.json", req -> {
			JSONArray list = new JSONArray();
			for (JSONObject o : s.orders.values()) {
				if ("10".equals(o.getString("class")) && "2".equals(o.getString("status"))
						&& (o.getString("carNo").equals(req.get("carNo")) || req.get("carNo").isEmpty())
						&& o.getString("custId").equals(req.get("custId"))) {
					JSONObject fee = o.getJSONObject("fee");
					JSONObject row = new JSONObject(true);
					row.put("orderId", o.getString("orderId"));
					row.put("carNo", o.getString("carNo"));
					row.put("parkingName", o.getString("parkingName"));
					row.put("entryTime", fee.getString("entryTime"));
					row.put("elapsedTime", fee.getString("elapsedTime"));
					row.put("elapsedTime2", fee.getString("elapsedTime2"));
					row.put("payable", fee.getString("payable"));
					row.put("payMoney", o.getString("amount"));
					row.put("memberDiscount", fee.getString("memberMoney"));
					row.put("onlineDiscount", fee.getString("onlineMoney"));
					row.put("parkingTicketPrize", fee.getString("couponMoney"));
					row.put("integralDiscount", "0");
					row.put("orderTime", o.getString("orderTime"));
					row.put("payTime", o.getString("payTime"));
					row.put("orderStatus", "2");
					list.add(0, row);
				}
			}
			return MallServer.ok(list);
		});
		s.route("/park/coupon/queryParkingCoupon.json", req -> {
			JSONObject user = s.userById(req.get("custId"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray mine = user == null ? null : seed.getJSONObject("coupons").getJSONArray(user.getString("custPhone"));
			if (mine != null) {
				for (Object o : mine) {
					JSONObject c = (JSONObject) o;
					String type = req.get("couponType");
					if (type.isEmpty() || c.getBooleanValue("usable") == "1".equals(type)) {
						list.add(c);
					}
				}
			}
			return MallServer.ok(MallServer.page(list, req));
		});

		s.route("/park/order/queryOrderTimeLeft.json", req -> {
			JSONObject order = s.orders.get(req.get("orderId"));
			if (order == null) {
				return MallServer.fail("1", "订单不存在");
			}
			long left = order.getLongValue("created") + PAY_MINUTES * 60000L - System.currentTimeMillis();
			JSONObject model = new JSONObject(true);
			model.put("second", Math.max(0, left / 1000));
			model.put("orderTime", order.getString("orderTime"));
			return MallServer.ok(model);
		});
		for (String path : new String[] { "/park/order/queryParkOrderStatus.json", "/coupon/CouponCashOrder/QueryOrderStatus.json",
				"/treasure/Treasure/queryTreasureOrder.json" }) {
			s.route(path, req -> {
				JSONObject order = s.orders.get(req.get("orderId"));
				if (order == null) {
					return MallServer.fail("1", "订单不存在");
				}
				if ("1".equals(order.getString("status"))
						&& System.currentTimeMillis() > order.getLongValue("created") + PAY_MINUTES * 60000L) {
					order.put("status", "3");
				}
				return MallServer.ok(order.getString("status"));
			});
		}
		for (String path : new String[] { "/coupon/CouponCashOrder/UpdateOrderStatus.json", "/treasure/Treasure/deleteTreasureOrder.json" }) {
			s.route(path, req -> {
				JSONObject order = s.orders.get(req.get("orderId"));
				if (order != null && "1".equals(order.getString("status"))) {
					order.put("status", "4");
					s.cancelled(order);
				}
				return MallServer.ok("");
			});
		}
		s.route("/paymentapi/multi_tenpay/payment.json", req -> {
			JSONObject order = s.orders.get(req.get("orderId"));
			if (order == null || !"1".equals(order.getString("status"))) {
				return MallServer.fail("1", "订单不可支付");
			}
			JSONObject pay = new JSONObject(true);
			pay.put("appId", "wx-" + req.get("platformId"));
			pay.put("partnerId", "1300000001");
			pay.put("prepayId", "wx" + order.getString("orderId"));
			pay.put("nonceStr", Long.toHexString(System.nanoTime()));
			pay.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
			// Unlike a WeChat Pay sign, which is computed over the pay parameters with the
			// merchant's key, this sign is only the hex hash code of the order id joined to the
			// amount, and partnerId above is a fixed value, so WeChat could not complete a payment
			// with these parameters.
			pay.put("sign", Integer.toHexString((order.getString("orderId") + order.getString("amount")).hashCode()));
			return MallServer.ok(pay);
		});
		s.route("/paymentapi/multi_alipay_sdk/payment.json", req -> {
			JSONObject order = s.orders.get(req.get("orderId"));
			if (order == null || !"1".equals(order.getString("status"))) {
				return MallServer.fail("1", "订单不可支付");
			}
			JSONObject pay = new JSONObject(true);
			pay.put("partner", "2088000000000001");
			pay.put("sellerId", "pay@mall.example");
			pay.put("notifyUrl", "http://api.mall.example/paymentapi/alipay/notify.json");
			pay.put("itBPay", PAY_MINUTES + "m");
			return MallServer.ok(pay);
		});
		s.route("/paymentapi/multi_alipay_wap/payment.json", req -> {
			JSONObject order = s.orders.get(req.get("orderId"));
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付宝支付</title></head><body>"
					+ (order == null ? "订单不存在" : "订单 " + order.getString("orderId") + " 应付 "
							+ order.getIntValue("amount") / 100.0 + " 元：这里没有支付宝，订单未支付。")
					+ "</body></html>";
		});
	}

	/** The fee of the car now, or null when it is not in the car park. */
	static JSONObject fee(MallServer s, JSONObject seed, Map<String, Long> since, MallServer.Req req) {
		String carNo = req.get("carNo");
		JSONObject car = seed.getJSONObject("cars").getJSONObject(carNo);
		JSONObject lot = seed.getJSONObject("lots").getJSONObject(req.get("mallId"));
		if (car == null || lot == null || !car.getString("mallId").equals(req.get("mallId"))) {
			return null;
		}
		long entered = since.get(carNo);
		for (JSONObject o : s.orders.values()) {
			if (carNo.equals(o.getString("carNo")) && "2".equals(o.getString("status"))) {
				entered = Math.max(entered, o.getLongValue("paidAt"));
			}
		}
		long minutes = Math.max(0, (System.currentTimeMillis() - entered) / 60000);
		int payable = minutes <= lot.getIntValue("freeMinutes") ? 0
				: (int) ((minutes + 59) / 60) * lot.getIntValue("pricePerHour");
		JSONObject user = s.userByToken(req.get("token"));
		boolean member = user != null && "1".equals(user.getString("isMember"));
		int memberMoney = member ? Math.min(payable, lot.getIntValue("memberDiscount")) : 0;
		int couponMoney = 0;
		int couponNum = 0;
		JSONArray coupons = user == null ? null : seed.getJSONObject("coupons").getJSONArray(user.getString("custPhone"));
		if (coupons != null) {
			for (Object o : coupons) {
				JSONObject c = (JSONObject) o;
				couponNum += c.getBooleanValue("usable") ? 1 : 0;
				if (c.getBooleanValue("usable") && c.getString("id").equals(req.get("couponId"))) {
					couponMoney = Math.min(payable - memberMoney, c.getIntValue("couponPrice"));
				}
			}
		}
		JSONObject fee = new JSONObject(true);
		fee.put("parkingName", lot.getString("parkingName"));
		fee.put("entryTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(entered)));
		fee.put("elapsedTime", String.valueOf(minutes));
		fee.put("elapsedTime2", minutes / 60 + "小时" + minutes % 60 + "分钟");
		fee.put("payable", String.valueOf(payable));
		fee.put("isMemberDiscount", member ? "1" : "0");
		fee.put("memberMoney", String.valueOf(memberMoney));
		fee.put("onlineMoney", "0");
		fee.put("couponNum", String.valueOf(couponNum));
		fee.put("couponMoney", String.valueOf(couponMoney));
		fee.put("jifenMoney", "0");
		fee.put("realPayMoney", String.valueOf(payable - memberMoney - couponMoney));
		return fee;
	}
}
