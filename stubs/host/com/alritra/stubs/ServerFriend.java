// Part of the server stand-in (see Server): the platform's friends, rank and location paths.
// It keeps per user id the friends, the requests waiting for the user's answer, the scores of each
// rank and the last reported location; players within 5 km of each other are nearby.
package com.alritra.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerFriend {
	static final Map<String, Set<String>> friends = new HashMap<>();
	/** The users who asked to befriend each user. */
	static final Map<String, Set<String>> requests = new HashMap<>();
	/** The scores of each rank (rankTag), by user id. */
	public static final Map<String, Map<String, Long>> scores = new HashMap<>();
	static final Map<String, double[]> locations = new HashMap<>();
	static final String SMS = "我在玩游戏，快来和我一起玩吧！";

	static void install() {
		route("friend/add", (u, r) -> {
			if (!Server.users.containsKey(r.get("fuid"))) {
				return ServerLogin.fail(1, "用户不存在");
			}
			set(requests, r.get("fuid")).add(u.id);
			return ServerLogin.ok("好友请求已发送");
		});
		route("friend/verify", (u, r) -> {
			String fid = r.get("fid");
			if (!set(requests, u.id).remove(fid)) {
				return ServerLogin.fail(1, "没有该好友请求");
			}
			if (r.get("result").equals("1")) {
				set(friends, u.id).add(fid);
				set(friends, fid).add(u.id);
			}
			return ServerLogin.ok("");
		});
		route("friend/delete", (u, r) -> {
			String fuid = r.get("fuid");
			if (!set(friends, u.id).remove(fuid)) {
				return ServerLogin.fail(1, "对方不是你的好友");
			}
			set(friends, fuid).remove(u.id);
			return ServerLogin.ok("删除成功");
		});
		route("friend/list", (u, r) -> players(set(friends, u.id)));
		route("friend/requestList", (u, r) -> players(set(requests, u.id)));
		route("user/reportLocation", (u, r) -> {
			locations.put(u.id, new double[] { Double.parseDouble(r.get("lat")), Double.parseDouble(r.get("lng")) });
			return ServerLogin.ok("上报成功");
		});
		route("friend/nearby", (u, r) -> {
			double[] here = locations.get(u.id);
			if (here == null) {
				return ServerLogin.fail(1, "请先上报位置");
			}
			JSONArray data = new JSONArray();
			for (Map.Entry<String, double[]> e : locations.entrySet()) {
				long m = distance(here, e.getValue());
				if (!e.getKey().equals(u.id) && m <= 5000) {
					data.put(player(e.getKey()).put("distance", m));
				}
			}
			return ServerLogin.ok("").put("data", data);
		});
		route("friend/contact", (u, r) -> contacts(r, true));
		route("friend/inviteContact", (u, r) -> contacts(r, false));
		route("friend/rank", (u, r) -> {
			Map<String, Long> rank = scores.getOrDefault(r.get("rankTag"), Map.of());
			List<String> ids = new ArrayList<>(set(friends, u.id));
			ids.add(u.id);
			ids.sort((a, b) -> Long.compare(rank.getOrDefault(b, 0L), rank.getOrDefault(a, 0L)));
			JSONArray list = new JSONArray();
			for (int i = 0; i < Math.min(ids.size(), Integer.parseInt(r.get("count"))); i++) {
				list.put(player(ids.get(i)).put("rank", i + 1).put("score", rank.getOrDefault(ids.get(i), 0L)));
			}
			return ServerLogin.ok("").put("data", new JSONObject().put("type", r.get("type"))
					.put("rankTag", r.get("rankTag")).put("myRank", ids.indexOf(u.id) + 1).put("list", list));
		});
	}

	/** The posted contacts that are players (players true) or that are not, with the invitation text. */
	static JSONObject contacts(Server.Request r, boolean players) throws Exception {
		JSONArray contacts = new JSONArray(r.get("contacts"));
		JSONArray data = new JSONArray();
		for (int i = 0; i < contacts.length(); i++) {
			JSONObject c = contacts.getJSONObject(i);
			Server.User p = ServerLogin.byMobile(c.optString("phoneNum"));
			if (players && p != null) {
				data.put(player(p.id).put("name", c.optString("name")).put("phoneNum", c.optString("phoneNum")));
			} else if (!players && p == null) {
				data.put(c);
			}
		}
		return ServerLogin.ok("").put("data", data).put("sms", SMS);
	}

	static JSONObject players(Set<String> ids) throws Exception {
		JSONArray data = new JSONArray();
		for (String id : ids) {
			data.put(player(id));
		}
		return ServerLogin.ok("").put("data", data);
	}

	static JSONObject player(String id) throws Exception {
		return new JSONObject().put("userId", Long.parseLong(id)).put("userName", Server.users.get(id).name);
	}

	/** Metres between two points {lat, lng}. */
	static long distance(double[] a, double[] b) {
		double x = Math.toRadians(b[1] - a[1]) * Math.cos(Math.toRadians((a[0] + b[0]) / 2));
		double y = Math.toRadians(b[0] - a[0]);
		return Math.round(Math.hypot(x, y) * 6371000);
	}

	static Set<String> set(Map<String, Set<String>> of, String id) {
		return of.computeIfAbsent(id, k -> new LinkedHashSet<>());
	}

	interface FriendRoute {
		JSONObject answer(Server.User u, Server.Request r) throws Exception;
	}

	/** Registers an open/v4 path: the caller must be a known user with its auth code. */
	static void route(String name, FriendRoute route) {
		Server.route("/v4/" + name, r -> {
			Server.User u = Server.users.get(r.get("userId"));
			JSONObject result = u == null || !u.authorCode.equals(r.get("authorCode"))
					? ServerLogin.fail(17, "登录已失效，请重新登录")
					: route.answer(u, r);
			return new JSONObject().put("result", result);
		});
	}
}
