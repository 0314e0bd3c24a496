// Part of the server stand-in (see Server): the platform's sign-in (UserService paths) paths.
// A new user gets the next numeric id from 10001, a token, an auth code and a six-digit password;
// SMS codes are issued per mobile and printed as "sms: MOBILE CODE", what the phone would receive.
package com.alritra.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class ServerLogin {
	static final Map<String, String> smsCodes = new HashMap<>();
	static final Map<String, String> bindOrders = new HashMap<>();
	/** The account a mobile's code binds it to, when the code was sent with whatfor=bind. */
	static final Map<String, String> bindTo = new HashMap<>();
	static final Random random = new Random();
	static int nextId = 10001;

	static void install() {
		route("createGuest", r -> token(create(null)));
		route("loginByToken", ServerLogin::loginByToken);
		route("sendSmsVerifyCode", r -> {
			String mobile = r.get("mobile");
			if (!mobile.matches("1\\d{10}")) {
				return fail(1, "手机号码格式错误");
			}
			String code = String.format("%06d", 100000 + random.nextInt(900000));
			smsCodes.put(mobile, code);
			bindTo.put(mobile, r.get("whatfor").equals("bind") ? r.get("userId") : "");
			Host.print("sms: " + mobile + " " + code);
			return ok("验证码已发送").put("mobile", mobile);
		});
		route("checkSmsVerifyCode", r -> {
			String mobile = r.get("mobile");
			if (!checkCode(mobile, r.get("vcode"))) {
				return fail(1, "验证码错误");
			}
			Server.User u = Server.users.get(bindTo.remove(mobile));
			if (u != null) {
				u.mobile = mobile;
				return token(u);
			}
			u = byMobile(mobile);
			return token(u != null ? u : create(mobile));
		});
		route("bindByTyID", r -> {
			Server.User u = Server.users.get(r.get("alritraId"));
			if (u == null || !r.get("passwd").equals(u.password)) {
				return fail(1, "ID或密码错误");
			}
			if (!r.get("mobile").isEmpty()) {
				u.mobile = r.get("mobile");
			}
			return token(u).put("info", "绑定成功");
		});
		route("checkPassword", r -> {
			String account = r.get("mobile");
			Server.User u = Server.users.containsKey(account) ? Server.users.get(account) : byMobile(account);
			if (u == null || !r.get("password").equals(u.password)) {
				return fail(1, "账号或密码错误");
			}
			return token(u);
		});
		route("changePassword", r -> {
			String mobile = r.get("mobile");
			if (!checkCode(mobile, r.get("vcode"))) {
				return fail(1, "验证码错误");
			}
			Server.User u = byMobile(mobile);
			if (u == null) {
				return fail(1, "该手机号未绑定账号");
			}
			u.password = r.get("password");
			return token(u).put("info", "密码修改成功");
		});
		route("listUser", r -> {
			Server.User u = Server.byToken(r.get("token"));
			if (u == null) {
				return fail(17, "登录已失效，请重新登录");
			}
			return ok("").put("users", sameMobile(u, true));
		});
		route("getGuestBindCode", r -> {
			Server.User u = Server.byToken(r.get("token"));
			if (u == null) {
				return fail(17, "登录已失效，请重新登录");
			}
			return order(u.id);
		});
		route("getSmsBindCode", r -> order(""));
		route("checkSmsBindCode", r -> fail(1, bindOrders.containsKey(r.get("bindOrderId"))
				? "尚未收到短信" : "订单不存在"));
		route("getLoginType", r -> {
			JSONArray sdks = new JSONArray();
			for (String name : r.get("clientSdk").split(",")) {
				if (!name.isEmpty()) {
					sdks.put(new JSONObject().put("name", name).put("label", name));
				}
			}
			return ok("").put("forceLogin", "").put("tips", "").put("sdks", sdks);
		});
	}

	static JSONObject loginByToken(Server.Request r) throws Exception {
		Server.User u = Server.byToken(r.get("token"));
		if (u == null) {
			return fail(17, "登录已失效，请重新登录");
		}
		return ok("").put("appId", r.get("appId")).put("userId", Long.parseLong(u.id)).put("userName", u.name)
				.put("mobile", u.mobile == null ? "" : u.mobile).put("token", u.token).put("authorCode", u.authorCode)
				.put("userPwd", u.password).put("tcpsrv", new JSONObject().put("ip", "127.0.0.1").put("port", 8900))
				.put("bindList", sameMobile(u, false)).put("exitSDK", "");
	}

	static Server.User create(String mobile) {
		Server.User u = new Server.User();
		u.id = String.valueOf(nextId++);
		u.token = UUID.randomUUID().toString().replace("-", "");
		u.authorCode = UUID.randomUUID().toString().replace("-", "");
		u.password = String.format("%06d", random.nextInt(1000000));
		u.mobile = mobile;
		u.name = (mobile == null ? "游客" : "玩家") + u.id;
		Server.users.put(u.id, u);
		return u;
	}

	static boolean checkCode(String mobile, String code) {
		return !code.isEmpty() && code.equals(smsCodes.get(mobile)) && smsCodes.remove(mobile) != null;
	}

	static Server.User byMobile(String mobile) {
		for (Server.User u : Server.users.values()) {
			if (!mobile.isEmpty() && mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	/** The accounts bound to u's mobile, with or without u itself. */
	static JSONArray sameMobile(Server.User u, boolean self) throws Exception {
		JSONArray list = new JSONArray();
		for (Server.User o : Server.users.values()) {
			if ((o == u && self) || (o != u && u.mobile != null && !u.mobile.isEmpty() && u.mobile.equals(o.mobile))) {
				list.put(new JSONObject().put("userId", o.id).put("userName", o.name).put("mobile", o.mobile)
						.put("token", o.token));
			}
		}
		return list;
	}

	static JSONObject order(String userId) throws Exception {
		String id = "BO" + (bindOrders.size() + 1);
		bindOrders.put(id, userId);
		return ok("").put("port", "10690000").put("sms", "BIND " + id).put("bindOrderId", id);
	}

	static JSONObject token(Server.User u) throws Exception {
		return ok("").put("userId", u.id).put("token", u.token);
	}

	/** Registers a path of UserService; the answer is the "result" object of the reply. */
	static void route(String name, Server.Route result) {
		Server.route("/user/" + name, r -> new JSONObject().put("result", result.answer(r)));
	}

	static JSONObject ok(String info) throws Exception {
		return fail(0, info);
	}

	static JSONObject fail(int code, String info) throws Exception {
		return new JSONObject().put("code", code).put("info", info);
	}
}
