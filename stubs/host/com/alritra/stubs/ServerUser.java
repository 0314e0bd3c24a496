// Part of the server stand-in (see Server): the platform's user info and pictures paths
// (open/v4/user/...). The profile and the uploaded pictures are kept per user id; the name is the
// user's own (Server.User.name). An uploaded head gets a URL on the stand-in's host.
package com.alritra.stubs;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerUser {
	static final String[] FIELDS = { "platform", "sex", "truename", "phonenumber", "idcardno", "address", "purl" };
	static final Map<String, Map<String, String>> profiles = new HashMap<>();
	/** The pictures each user uploaded, by user id: the head last sent, and the life pictures. */
	public static final Map<String, byte[]> heads = new HashMap<>();
	public static final Map<String, List<byte[]>> lifePics = new HashMap<>();

	static void install() {
		route("getUserInfo", (u, p, r) -> profile(u, ""));
		route("setUserInfo", (u, p, r) -> {
			if (!r.get("name").isEmpty()) {
				u.name = r.get("name");
			}
			for (String f : FIELDS) {
				if (!r.get(f).isEmpty()) {
					p.put(f, r.get(f));
				}
			}
			return profile(u, "设置成功");
		});
		route("setPreHead", (u, p, r) -> {
			p.put("purl", r.get("headUrl"));
			return profile(u, "设置成功");
		});
		route("uploadHead", (u, p, r) -> {
			byte[] pic = picture(r);
			if (pic == null) {
				return fail(1, "图片格式不正确");
			}
			heads.put(u.id, pic);
			p.put("purl", "http://" + r.host + "/head/" + u.id + ".png");
			return profile(u, "上传成功");
		});
		route("uploadLifePic", (u, p, r) -> {
			byte[] pic = picture(r);
			if (pic == null) {
				return fail(1, "图片格式不正确");
			}
			lifePics.computeIfAbsent(u.id, k -> new ArrayList<>()).add(pic);
			return profile(u, "上传成功");
		});
	}

	interface UserRoute {
		JSONObject answer(Server.User u, Map<String, String> profile, Server.Request r) throws Exception;
	}

	/** Registers a user path: the caller must be a known user with its auth code. */
	static void route(String name, UserRoute route) {
		Server.route("/v4/user/" + name, r -> {
			Server.User u = Server.users.get(r.get("userId"));
			JSONObject result = u == null || !u.authorCode.equals(r.get("authorCode"))
					? fail(17, "登录已失效，请重新登录")
					: route.answer(u, profiles.computeIfAbsent(u.id, k -> new HashMap<>()), r);
			return new JSONObject().put("result", result);
		});
	}

	/** The Base64 "pic" of the form, when it is a PNG or JPEG picture; null otherwise. */
	static byte[] picture(Server.Request r) {
		try {
			byte[] b = Base64.getDecoder().decode(r.get("pic"));
			boolean png = b.length > 8 && b[0] == (byte) 0x89 && b[1] == 'P';
			boolean jpeg = b.length > 2 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8;
			return png || jpeg ? b : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	static JSONObject profile(Server.User u, String info) throws Exception {
		Map<String, String> p = profiles.get(u.id);
		JSONObject o = new JSONObject().put("code", 0).put("info", info).put("name", u.name);
		for (String f : FIELDS) {
			o.put(f, p.getOrDefault(f, ""));
		}
		return o;
	}

	static JSONObject fail(int code, String info) throws Exception {
		return new JSONObject().put("code", code).put("info", info);
	}
}
