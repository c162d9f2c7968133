/* Part of the mall's server stand-in (see MallServer): start advert and the cities' malls. */
package stubserver;

import com.alibaba.fastjson.JSONArray;

class Home {

	static void register(final MallServer s) {
		final JSONArray adverts = s.data("adverts.json");
		final JSONArray cities = s.data("cities.json");
		s.route("/home/advert/query_advert.json", req -> {
			String resolution = req.get("resolution");
			for (Object o : adverts) {
				com.alibaba.fastjson.JSONObject ad = (com.alibaba.fastjson.JSONObject) o;
				if (ad.getString("resolution").equals(resolution)
						&& ad.getString("clientType").equals(req.get("clientType"))) {
					com.alibaba.fastjson.JSONObject model = (com.alibaba.fastjson.JSONObject) ad.clone();
					model.remove("resolution");
					model.remove("clientType");
					return MallServer.ok(model);
				}
			}
			return MallServer.ok("");
		});
		s.route("/mall/mall/queryCityMallList.json", req -> MallServer.ok(cities));
	}
}
