/*
 * Part of the mall's server stand-in (see MallServer): the shops of a mall (paged, by floor and
 * category, by popularity), search, details, follows, and their coupons: free coupons claimed
 * once per user while stock lasts, cash coupons ordered and paid at the cashier.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class Shops {

	static void register(final MallServer s) {
		final JSONObject seed = s.dataObject("shops.json");
		final JSONObject maps = s.dataObject("maps.json");
		final Set<String> follows = ConcurrentHashMap.newKeySet();
		final Set<String> claims = ConcurrentHashMap.newKeySet();
		final Map<String, List<String>> issued = new ConcurrentHashMap<String, List<String>>();
		s.paidListeners.add(order -> {
			if ("9".equals(order.getString("class"))) {
				List<String> codes = new ArrayList<String>();
				for (int i = 0; i < order.getIntValue("itemNum"); i++) {
					codes.add(String.format("%s%04d", order.getString("orderId"), i + 1));
				}
				issued.put(order.getString("orderId"), codes);
			}
		});
		s.cancelListeners.add(order -> {
			if ("9".equals(order.getString("class"))) {
				JSONObject coupon = coupon(seed, order.getString("templateId"));
				coupon.put("surplus", String.valueOf(coupon.getIntValue("surplus") + order.getIntValue("itemNum")));
			}
		});

		s.route("/commercialtenant/NewCommercialTenant/QueryNewCommercialTenantList.json", req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Object o : seed.getJSONArray("shops")) {
				JSONObject shop = (JSONObject) o;
				if (shop.getString("cpId").equals(req.get("cpId")) && (req.get("flId").isEmpty() || shop.getString("flId").equals(req.get("flId")))
						&& (req.get("cfId").isEmpty() || shop.getString("cfId").equals(req.get("cfId")))) {
					list.add(tenant(seed, shop));
				}
			}
			if ("2".equals(req.get("orderType"))) {
				list.sort(Comparator.comparingInt((JSONObject t) -> -popularity(seed, follows, t.getString("id"))));
			}
			JSONObject plaza = new JSONObject(true);
			plaza.put("cpName", Member.mallName(s, req.get("cpId")));
			plaza.put("showPic", "/upload/mall/" + req.get("cpId") + ".png");
			JSONArray mallCoupons = new JSONArray();
			for (Object o : seed.getJSONArray("coupons")) {
				if (((JSONObject) o).getString("cpId").equals(req.get("cpId"))) {
					mallCoupons.add(o);
				}
			}
			plaza.put("couponList", mallCoupons);
			JSONObject model = new JSONObject(true);
			model.put("commercialPlazaDO", plaza);
			model.put("commercialTenant", MallServer.page(list, req));
			return MallServer.ok(model);
		});
		s.route("/commercialtenant/CommercialTenant/QueryCpfloors.json", req -> {
			JSONArray floors = new JSONArray();
			JSONObject mall = MapRoutes.mall(s, maps, req.get("cpId"));
			if (mall != null) {
				for (Object o : mall.getJSONArray("floors")) {
					JSONObject f = (JSONObject) o;
					JSONObject floor = new JSONObject(true);
					floor.put("id", f.getString("num"));
					floor.put("flName", f.getString("name"));
					floor.put("theme", seed.getJSONObject("floorThemes").getString(f.getString("num")));
					floors.add(floor);
				}
			}
			return MallServer.ok(floors);
		});
		s.route("/commercialtenant/CommercialTenant/SearchCommercialFormat.json", req -> MallServer.ok(seed.getJSONArray("categories")));
		s.route("/commercialtenant/NewCommercialTenant/QueryNewCommercialTenant.json", req -> {
			JSONObject shop = shop(seed, req.get("id"));
			return MallServer.ok(shop == null ? new JSONObject() : tenant(seed, shop));
		});
		s.route("/commercialtenant/CommercialTenant/SearchCommercialTenantList.json", req -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			String input = req.get("input").trim();
			for (Object o : seed.getJSONArray("shops")) {
				JSONObject shop = (JSONObject) o;
				if (!input.isEmpty() && shop.getString("cpId").equals(req.get("cpId")) && shop.getString("ctName").contains(input)) {
					found.add(tenant(seed, shop));
				}
			}
			return MallServer.ok(MallServer.page(found, req));
		});
		s.route("/commercialtenant/CommercialTenant/QueryCommercialTenantDetail.json", req -> {
			JSONObject shop = shop(seed, req.get("id"));
			JSONObject model = new JSONObject(true);
			model.put("commercialTenantDTO", shop == null ? null : tenant(seed, shop));
			model.put("custBoolean", follows.contains(req.get("custId") + "@" + req.get("id")));
			model.put("tenantcount", String.valueOf(popularity(seed, follows, req.get("id"))));
			return MallServer.ok(model);
		});
		s.route("/commercialtenant/CommercialTenant/AddCustCt.json", req -> {
			follows.add(req.get("custId") + "@" + req.get("id"));
			return MallServer.ok("");
		});
		s.route("/commercialtenant/CommercialTenant/DeleteCustCt.json", req -> {
			follows.remove(req.get("custId") + "@" + req.get("id"));
			return MallServer.ok("");
		});

		s.route("/coupon/NewCommercialTenantCoupon/QueryNewCommercialTenantCoupons.json", req -> {
			JSONArray list = new JSONArray();
			for (Object o : seed.getJSONArray("coupons")) {
				if (((JSONObject) o).getString("ctId").equals(req.get("ctId"))) {
					list.add(o);
				}
			}
			return MallServer.ok(list);
		});
		s.route("/coupon/NewCouponBase/QueryCoupon.json", req -> {
			JSONObject coupon = coupon(seed, req.get("templateId"));
			return coupon == null ? MallServer.fail("1", "优惠券不存在") : MallServer.ok(coupon.getString("cashType"));
		});
		for (String path : new String[] { "/coupon/CouponDetail/QueryCouponBase.json", "/coupon/NewCouponBase/QueryNewCouponBase.json" }) {
			s.route(path, req -> {
				String id = req.params.containsKey("templateId") ? req.get("templateId") : req.get("couponId");
				JSONObject coupon = coupon(seed, id);
				if (coupon == null) {
					return MallServer.fail("1", "优惠券不存在");
				}
				JSONObject model = (JSONObject) coupon.clone();
				boolean claimed = claims.contains(req.get("custId") + "@" + id);
				model.put("type", claimed ? "2" : "1");
				model.put("limitSurplus", String.valueOf(coupon.getIntValue("limitCustNum") - bought(s, req.get("custId"), id)));
				model.put("localTime", Member.now());
				return MallServer.ok(model);
			});
		}
		s.route("/coupon/CouponDetail/QueryCouponDetails.json", req -> {
			JSONObject coupon = coupon(seed, req.params.containsKey("templateId") ? req.get("templateId") : req.get("couponId"));
			JSONArray list = new JSONArray();
			if (coupon != null) {
				JSONObject row = new JSONObject(true);
				row.put("title", "使用说明");
				row.put("detail", coupon.getString("detail"));
				list.add(row);
			}
			return MallServer.ok(list);
		});
		s.route("/coupon/CouponDetail/QueryCommercialTenantList.json", req -> {
			JSONObject coupon = coupon(seed, req.params.containsKey("templateId") ? req.get("templateId") : req.get("couponId"));
			JSONArray list = new JSONArray();
			if (coupon != null) {
				JSONArray ids = coupon.getJSONArray("applyShops");
				for (Object id : ids == null ? new JSONArray(java.util.Collections.singletonList(coupon.getString("ctId"))) : ids) {
					JSONObject t = tenant(seed, shop(seed, id.toString()));
					JSONObject apply = new JSONObject(true);
					for (String key : new String[] { "id", "ctName", "cfName", "flName", "shopNo", "logoPic", "flshops" }) {
						apply.put(key, t.get(key));
					}
					list.add(apply);
				}
			}
			return MallServer.ok(list);
		});
		s.route("/coupon/CouponDetail/AddCouponExhibition.json", req -> {
			JSONObject user = s.userByToken(req.get("token"));
			if (user == null) {
				return Account.expired();
			}
			JSONObject coupon = coupon(seed, req.get("couponId"));
			if (coupon == null || !"1".equals(coupon.getString("kind"))) {
				return MallServer.fail("1", "优惠券不存在");
			}
			if (!claims.add(user.getString("custId") + "@" + req.get("couponId"))) {
				return MallServer.fail("1", "您已领取过该优惠券");
			}
			synchronized (coupon) {
				if (coupon.getIntValue("surplus") <= 0) {
					claims.remove(user.getString("custId") + "@" + req.get("couponId"));
					return MallServer.fail("1", "优惠券已领完");
				}
				coupon.put("surplus", String.valueOf(coupon.getIntValue("surplus") - 1));
			}
			user.put("myExCouponCount", String.valueOf(user.getIntValue("myExCouponCount") + 1));
			return MallServer.ok("1");
		});
		s.route("/coupon/CouponCashOrder/AddCouponCashOrder.json", req -> {
			JSONObject user = s.userByToken(req.get("token"));
			if (user == null) {
				return Account.expired();
			}
			JSONObject coupon = coupon(seed, req.get("templateId"));
			int items = req.getInt("itemNum", 0);
			if (coupon == null || !"5".equals(coupon.getString("kind")) || items <= 0) {
				return MallServer.fail("1", "订单信息有误");
			}
			if (items * coupon.getIntValue("salePrice") != req.getInt("orderTotal", -1)) {
				return MallServer.fail("1", "订单金额有误");
			}
			if (bought(s, user.getString("custId"), coupon.getString("id")) + items > coupon.getIntValue("limitCustNum")) {
				return MallServer.fail("1", "超过每人限购数量");
			}
			synchronized (coupon) {
				if (coupon.getIntValue("surplus") < items) {
					return MallServer.fail("1", "库存不足");
				}
				coupon.put("surplus", String.valueOf(coupon.getIntValue("surplus") - items));
			}
			JSONObject order = s.newOrder("9", req.getInt("orderTotal", 0), user);
			order.put("templateId", coupon.getString("id"));
			order.put("itemNum", items);
			JSONObject model = new JSONObject(true);
			model.put("orderId", order.getString("orderId"));
			model.put("orderTotal", order.getString("amount"));
			model.put("orderTime", order.getString("orderTime"));
			model.put("itemNum", String.valueOf(items));
			model.put("orderMobile", req.get("orderMobile"));
			model.put("templateId", coupon.getString("id"));
			model.put("cpId", coupon.getString("cpId"));
			model.put("custId", user.getString("custId"));
			model.put("orderStatus", "1");
			return MallServer.ok(model);
		});
		s.route("/coupon/CouponCashOrder/QueryCouponId.json", req -> {
			JSONArray list = new JSONArray();
			for (String code : issued.getOrDefault(req.get("orderId"), new ArrayList<String>())) {
				JSONObject c = new JSONObject();
				c.put("couponId", code);
				list.add(c);
			}
			return MallServer.ok(list);
		});
	}

	/** How many of a cash coupon a user holds in orders not cancelled. */
	private static int bought(MallServer s, String custId, String templateId) {
		int n = 0;
		for (JSONObject o : s.orders.values()) {
			if (templateId.equals(o.getString("templateId")) && custId.equals(o.getString("custId"))
					&& ("1".equals(o.getString("status")) || "2".equals(o.getString("status")))) {
				n += o.getIntValue("itemNum");
			}
		}
		return n;
	}

	private static int popularity(JSONObject seed, Set<String> follows, String ctId) {
		JSONObject shop = shop(seed, ctId);
		int n = shop == null ? 0 : shop.getIntValue("popularity");
		for (String f : follows) {
			n += f.endsWith("@" + ctId) ? 1 : 0;
		}
		return n;
	}

	static JSONObject shop(JSONObject seed, String id) {
		for (Object o : seed.getJSONArray("shops")) {
			if (((JSONObject) o).getString("id").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static JSONObject coupon(JSONObject seed, String id) {
		for (Object o : seed.getJSONArray("coupons")) {
			if (((JSONObject) o).getString("id").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** A shop as the app reads it: with its place (flshops), floor names and coupons. */
	static JSONObject tenant(JSONObject seed, JSONObject shop) {
		JSONObject t = (JSONObject) shop.clone();
		JSONObject fls = new JSONObject(true);
		fls.put("id", shop.getString("id"));
		fls.put("ctId", shop.getString("id"));
		fls.put("shopId", shop.getString("id"));
		fls.put("flName", shop.getString("flName"));
		fls.put("shopNo", shop.getString("shopNo"));
		fls.put("mapAreaId", shop.getString("mapAreaId"));
		fls.put("relId", shop.getString("relId"));
		fls.put("enx", shop.getString("enx"));
		fls.put("eny", shop.getString("eny"));
		JSONArray flshops = new JSONArray();
		flshops.add(fls);
		t.put("flshops", flshops);
		JSONArray names = new JSONArray();
		names.add(shop.getString("flName"));
		t.put("flNamelist", names);
		JSONArray coupons = new JSONArray();
		for (Object o : seed.getJSONArray("coupons")) {
			if (((JSONObject) o).getString("ctId").equals(shop.getString("id"))) {
				coupons.add(o);
			}
		}
		t.put("counponList", coupons);
		return t;
	}
}
