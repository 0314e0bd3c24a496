// Part of the server stand-in (see Server): the platform's push server. It keeps the push token
// each device submits and the feedback (receive, click, delete) reported on each message.
package com.alritra.stubs;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServerPush {
	/** The push token of each device id. */
	public static final Map<String, String> tokens = new ConcurrentHashMap<>();
	/** "typushid action" for each feedback, in order. */
	public static final List<String> feedback = new CopyOnWriteArrayList<>();

	static void install() {
		route("/push/submitToken", r -> {
			if (r.get("deviceId").isEmpty() || r.get("token").isEmpty()) {
				return ServerLogin.fail(1, "缺少设备或token");
			}
			tokens.put(r.get("deviceId"), r.get("token"));
			return ServerLogin.ok("ok");
		});
		route("/push/feedback", r -> {
			if (r.get("typushid").isEmpty()) {
				return ServerLogin.fail(1, "缺少推送id");
			}
			feedback.add(r.get("typushid") + " " + r.get("action"));
			return ServerLogin.ok("ok");
		});
	}

	static void route(String path, Server.Route result) {
		Server.route(path, r -> new JSONObject().put("result", result.answer(r)));
	}
}
