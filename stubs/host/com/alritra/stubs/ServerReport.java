// Part of the server stand-in (see Server): the report host (report.example), where a player
// reports another with a signed request, and the platform's real-time client log.
package com.alritra.stubs;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

class ServerReport {
	static void install() {
		Server.route("/", r -> {
			if (!"report.example".equals(r.host) || !"api.reportUser".equals(r.get("act"))) {
				return null;
			}
			String signed = String.format("%1$s-api-userid=%2$saccused_userid=%3$sclientid=%4$sgameid=%5$stype=%6$s-%1$s-api",
					r.host, r.get("userid"), r.get("accused_userid"), r.get("clientid"), r.get("gameid"), r.get("type"));
			String sign = String.format("%032x", new BigInteger(1,
					MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))));
			JSONObject result;
			if (!sign.equals(r.get("sign"))) {
				result = ServerLogin.fail(1, "签名错误");
			} else if (!Server.users.containsKey(r.get("userid"))) {
				result = ServerLogin.fail(1, "用户不存在");
			} else if (r.get("userid").equals(r.get("accused_userid"))) {
				result = ServerLogin.fail(1, "不能举报自己");
			} else {
				result = ServerLogin.ok("举报成功");
			}
			return new JSONObject().put("result", result);
		});
		Server.route("/open/v4/log/reportRealLog", r -> new JSONObject().put("result",
				Server.users.containsKey(r.get("userId")) ? ServerLogin.ok("ok") : ServerLogin.fail(1, "用户不存在")));
	}
}
