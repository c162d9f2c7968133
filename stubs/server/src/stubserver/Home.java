/*
 * Part of the mall's server stand-in (see MallServer): the start advert, the cities' malls and a
 * mall's home page (banners and modules, activities, coupon groups, recommended shops).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class Home {

	static void register(final MallServer s) {
		final JSONArray adverts = s.data("adverts.json");
		final JSONArray cities = s.data("cities.json");
		final JSONObject home = s.dataObject("home.json");
		s.route("/home/advert/query_advert.json", req -> {
			String resolution = req.get("resolution");
			for (Object o : adverts) {
				JSONObject ad = (JSONObject) o;
				if (ad.getString("resolution").equals(resolution) && ad.getString("clientType").equals(req.get("clientType"))) {
					JSONObject model = (JSONObject) ad.clone();
					model.remove("resolution");
					model.remove("clientType");
					return MallServer.ok(model);
				}
			}
			return MallServer.ok("");
		});
		s.route("/mall/mall/queryCityMallList.json", req -> MallServer.ok(cities));
		s.route("/homepage/HomePage/GetBanner.json", req -> MallServer.ok(part(home, req, "banners")));
		s.route("/homepage/Activity/QueryActivity.json", req -> MallServer.ok(part(home, req, "activities")));
		s.route("/coupon/NewCoupon/QueryNewCoupons.json", req -> MallServer.ok(part(home, req, "couponGroups")));
		s.route("/commercialtenant/CommercialTenantHome/QueryCommercialTenantHome.json",
				req -> MallServer.ok(part(home, req, "shopGroups")));
		s.route("/activity/Activity/QueryActivityList.json", req -> MallServer.ok(part(home, req, "activities")));
		s.route("/coupon/CouponDetail/UpdateCouponCash.json", req -> {
			JSONObject user = s.userByToken(req.get("token"));
			if (user == null) {
				return Account.expired();
			}
			for (Object o : home.values()) {
				JSONArray codes = ((JSONObject) o).getJSONArray("exchangeCodes");
				if (codes != null && codes.remove(req.get("id"))) {
					user.put("myCashCouponCount", String.valueOf(user.getIntValue("myCashCouponCount") + 1));
					return MallServer.ok("");
				}
			}
			return MallServer.fail("1", "兑换码无效或已使用");
		});
		s.route("/log/event_log/add.json", req -> {
			for (Object e : com.alibaba.fastjson.JSON.parseArray(req.get("events"))) {
				s.events.add((JSONObject) e);
			}
			return MallServer.ok("");
		});
	}

	/** The part of the home page of the mall cpId; an unknown mall has none. */
	private static JSONArray part(JSONObject home, MallServer.Req req, String key) {
		JSONObject mall = home.getJSONObject(req.get("cpId"));
		return mall == null ? new JSONArray() : mall.getJSONArray(key);
	}
}
