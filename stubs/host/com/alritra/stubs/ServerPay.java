// Part of the server stand-in (see Server): the platform's pay server (DiamondService paths). It
// prices the products and offers their pay types, keeps each user's diamonds and orders, and
// consumes diamonds the user holds. Billing is not here: every order is unpaid (its query answers
// "fail") unless a test marks it paid (markPaid).
package com.alritra.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ServerPay {
	/** A product: its price in yuan, the diamonds it gives (or costs when consumed), its pay types. */
	record Product(String id, String name, int price, int diamonds, String... types) {
	}

	static final Map<String, Product> products = new LinkedHashMap<>();
	static final Map<String, Integer> diamonds = new ConcurrentHashMap<>();
	/** The orders by platform order id: the request's fields, and "paid" once credited. */
	static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
	static final Set<String> paid = ConcurrentHashMap.newKeySet();

	/** A test's own call: the order of that platform order id, or of that game order id, is paid. */
	public static void markPaid(String orderId) {
		paid.add(orderId);
	}

	static void install() {
		for (Product p : new Product[] { new Product("diamond.60", "60钻石", 6, 60, "alipay"),
				new Product("diamond.300", "300钻石", 30, 300, "alipay", "alritraCard", "SMSPay"),
				new Product("item.sword", "宝剑", 1, 6, "alipay"), new Product("item.castle", "城堡", 30, 300, "alipay") }) {
			products.put(p.id(), p);
		}
		route("getPaytype", (u, p, r) -> charge(p, ""));
		route("consumeDiamond", (u, p, r) -> {
			int left = diamonds.getOrDefault(u.id, 0) - p.diamonds();
			if (left < 0) {
				return new JSONObject().put("cmd", "charge").put("result", charge(p, "钻石不足，请先充值"));
			}
			diamonds.put(u.id, left);
			return new JSONObject().put("cmd", "consume").put("result", ServerLogin.ok("购买成功")
					.put("prodId", p.id()).put("prodName", p.name()).put("leftDiamond", left));
		});
		route("order", (u, p, r) -> {
			String id = "PO" + (orders.size() + 1);
			orders.put(id, new ConcurrentHashMap<>(r.params));
			return ServerLogin.ok("").put("platformOrderId", id).put("chargeType", r.get("chargeType"))
					.put("appInfo", r.get("prodOrderId")).put("diamondCount", p.diamonds())
					.put("chargeTotal", p.price()).put("buttonName", p.name())
					.put("smsPort", "10690000").put("smsContent", "PAY " + id);
		});
		route("queryOrder", (u, p, r) -> {
			Map<String, String> o = orders.get(r.get("platformOrderId"));
			if (o == null || !o.get("userId").equals(u.id)) {
				return ServerLogin.fail(1, "订单不存在");
			}
			if (!paid.contains(r.get("platformOrderId")) && !paid.contains(o.getOrDefault("prodOrderId", ""))) {
				return ServerLogin.ok("未支付").put("action", "fail").put("content", "订单未支付");
			}
			if (o.put("paid", "1") == null && o.get("prodId").startsWith("diamond.")) {
				diamonds.merge(u.id, products.get(o.get("prodId")).diamonds(), Integer::sum);
			}
			return ServerLogin.ok("支付成功").put("action", "success").put("content", "");
		});
		route("diamondList", (u, none, r) -> {
			JSONArray list = new JSONArray();
			for (Product p : products.values()) {
				if (p.id().startsWith("diamond.")) {
					list.put(new JSONObject().put("id", p.id()).put("name", p.name()).put("price", p.price())
							.put("count", p.diamonds()));
				}
			}
			return ServerLogin.ok("").put("diamonds", list);
		});
	}

	/** The product to pay in yuan, with its pay types. */
	static JSONObject charge(Product p, String info) throws Exception {
		JSONArray types = new JSONArray();
		for (String t : p.types()) {
			types.put(new JSONObject().put("paytype", t).put("isDefault", 0)
					.put("name", t.equals("alipay") ? "支付宝" : t.equals("SMSPay") ? "短信" : "充值卡"));
		}
		return ServerLogin.ok(info).put("prodId", p.id()).put("prodName", p.name()).put("prodPrice", p.price())
				.put("types", types);
	}

	interface PayRoute {
		JSONObject answer(Server.User u, Product product, Server.Request r) throws Exception;
	}

	/**
	 * A path of a user, about the product named by prodId if any; a route answers the result of the
	 * reply, or the whole reply when that has its cmd (consumeDiamond).
	 */
	static void route(String name, PayRoute route) {
		Server.route("/pay/" + name, r -> {
			Server.User u = Server.users.get(r.get("userId"));
			Product p = products.get(r.get("prodId"));
			JSONObject answer = u == null ? ServerLogin.fail(1, "请先登录")
					: p == null && r.params.containsKey("prodId") ? ServerLogin.fail(1, "没有这个商品") : route.answer(u, p, r);
			return answer.has("cmd") ? answer : new JSONObject().put("result", answer);
		});
	}
}
