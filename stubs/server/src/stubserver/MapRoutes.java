/*
 * Part of the mall's server stand-in (see MallServer): the indoor map (floors of a mall, a
 * floor's areas as SVG, the shop in an area) and the route service, which finds segments from
 * the start to the end through a lift, escalator or stairs of the floors.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

class MapRoutes {

	/** The map of a mall: its map id is the mall's maocooId; the app sends either. */
	static JSONObject mall(MallServer s, JSONObject maps, String id) {
		JSONObject m = maps.getJSONObject(id);
		if (m == null) {
			for (Object c : s.data("cities.json")) {
				for (Object o : ((JSONObject) c).getJSONArray("mallList")) {
					JSONObject mall = (JSONObject) o;
					if (mall.getString("id").equals(id)) {
						m = maps.getJSONObject(mall.getString("maocooId"));
					}
				}
			}
		}
		return m;
	}

	static JSONObject floor(JSONObject mall, String num) {
		if (mall == null) {
			return null;
		}
		for (Object o : mall.getJSONArray("floors")) {
			if (((JSONObject) o).getString("num").equals(num)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static void register(final MallServer s) {
		final JSONObject maps = s.dataObject("maps.json");
		s.route("/map/api/mall_map.json", req -> {
			JSONObject mall = mall(s, maps, req.get("mallId"));
			JSONObject o = new JSONObject(true);
			if (mall == null) {
				o.put("errorCode", "1");
				o.put("data", "");
				return o.toJSONString();
			}
			JSONArray floors = new JSONArray();
			for (Object f : mall.getJSONArray("floors")) {
				JSONObject floor = new JSONObject(true);
				floor.put("num", ((JSONObject) f).getString("num"));
				floor.put("name", ((JSONObject) f).getString("name"));
				floors.add(floor);
			}
			JSONObject data = new JSONObject();
			data.put("floorList", floors);
			o.put("errorCode", "0");
			o.put("data", data);
			return o.toJSONString();
		});
		s.route("/map/api/map_down.svg", req -> {
			JSONObject floor = floor(mall(s, maps, req.get("mallId")), req.get("floorId"));
			if (floor == null) {
				return null;
			}
			StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\">\n");
			for (Object o : floor.getJSONArray("areas")) {
				JSONObject a = (JSONObject) o;
				svg.append(String.format("<rect id=\"%s\" x=\"%s\" y=\"%s\" width=\"%s\" height=\"%s\" data-name=\"%s\" data-type=\"%s\"%s/>\n",
						a.getString("id"), a.get("x"), a.get("y"), a.get("w"), a.get("h"), a.getString("name"), a.getString("type"),
						a.containsKey("ctId") ? " data-ct-id=\"" + a.getString("ctId") + "\"" : ""));
			}
			return svg.append("</svg>\n").toString();
		});
		s.route("/map/api/shop.json", req -> {
			JSONObject floor = floor(mall(s, maps, req.get("mallId")), req.get("floor"));
			if (floor != null) {
				for (Object o : floor.getJSONArray("areas")) {
					JSONObject a = (JSONObject) o;
					if (a.getString("id").equals(req.get("mapAreaId")) && a.containsKey("ctId")) {
						JSONObject shop = new JSONObject(true);
						shop.put("ctId", a.getString("ctId"));
						shop.put("ctName", a.getString("name"));
						shop.put("cfName", a.getString("cfName"));
						shop.put("floorName", floor.getString("name"));
						shop.put("shopNo", a.getString("id"));
						shop.put("logoPic", "/upload/logo/" + a.getString("ctId") + ".png");
						return MallServer.ok(shop);
					}
				}
			}
			return MallServer.ok("");
		});
		s.route("/Navigation/GetGSegment", req -> route(maps, s, req));
	}

	/** {m:1, gs:[{fid, p:[[x,y]...]}]} or {m:0, _e:message}. */
	static String route(JSONObject maps, MallServer s, MallServer.Req req) {
		JSONObject mall = mall(s, maps, req.get("mid"));
		JSONObject from = floor(mall, req.get("fpfid"));
		JSONObject to = floor(mall, req.get("tpfid"));
		if (mall == null) {
			return error("商场id不能为空");
		}
		if (from == null) {
			return error("起点楼层id不能为空");
		}
		if (to == null) {
			return error("终点楼层id不能为空");
		}
		float[] a = { Float.parseFloat(req.get("fpx")), Float.parseFloat(req.get("fpy")) };
		float[] b = { Float.parseFloat(req.get("tpx")), Float.parseFloat(req.get("tpy")) };
		JSONArray gs = new JSONArray();
		if (from == to) {
			gs.add(segment(from, a, b));
		} else {
			Map<String, String> modes = new HashMap<String, String>();
			modes.put("2", "elevator");
			modes.put("3", "escalator");
			modes.put("4", "stair");
			String wanted = modes.get(req.get("rm"));
			JSONObject best = null, bestTo = null;
			double bestLength = Double.MAX_VALUE;
			for (Object o : from.getJSONArray("areas")) {
				JSONObject c = (JSONObject) o;
				String type = c.getString("type");
				if (!modes.containsValue(type) || wanted != null && !wanted.equals(type)) {
					continue;
				}
				JSONObject other = connector(to, type);
				if (other == null) {
					continue;
				}
				double length = Math.hypot(center(c)[0] - a[0], center(c)[1] - a[1])
						+ Math.hypot(center(other)[0] - b[0], center(other)[1] - b[1]);
				if (length < bestLength) {
					bestLength = length;
					best = c;
					bestTo = other;
				}
			}
			if (best == null) {
				return error("两层之间没有可用的通道");
			}
			gs.add(segment(from, a, center(best)));
			gs.add(segment(to, center(bestTo), b));
		}
		JSONObject o = new JSONObject(true);
		o.put("m", 1);
		o.put("gs", gs);
		return o.toJSONString();
	}

	private static JSONObject connector(JSONObject floor, String type) {
		for (Object o : floor.getJSONArray("areas")) {
			if (type.equals(((JSONObject) o).getString("type"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static float[] center(JSONObject a) {
		return new float[] { a.getFloatValue("x") + a.getFloatValue("w") / 2, a.getFloatValue("y") + a.getFloatValue("h") / 2 };
	}

	private static JSONObject segment(JSONObject floor, float[] from, float[] to) {
		JSONObject seg = new JSONObject(true);
		seg.put("fid", floor.getString("num"));
		JSONArray p = new JSONArray();
		p.add(new float[] { from[0], from[1] });
		p.add(new float[] { to[0], to[1] });
		seg.put("p", p);
		return seg;
	}

	private static String error(String message) {
		JSONObject o = new JSONObject(true);
		o.put("m", 0);
		o.put("_e", message);
		return o.toJSONString();
	}
}
