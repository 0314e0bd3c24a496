/*
 * Sets the pay server's answers for each case and checks PayManager's choice and fallback of pay
 * types, how an order query ends, and how a consume is refused. Each test starts from a logged-in
 * guest. offer replaces the pay-type route with a list built from short strings, and BUY starts a
 * purchase of the same product each time.
 */
package com.alritra.gamesdk.pay;

import static com.alritra.gamesdk.pay.PayLines.run;
import static com.alritra.gamesdk.pay.PayLines.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alritra.stubs.Host;
import com.alritra.stubs.Server;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** PayManager's rules, with the pay server's answers each test gives. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
    /**
     * The product id and name match those that offer returns, so the product is the one on offer.
     */
    private static final String BUY = "{\"cmd\":\"buy\",\"productId\":\"p\",\"productName\":\"礼包\"}";
    private Host host;

    @Before
    public void login() throws Exception {
        host = PayLines.loggedIn();
    }

    /** The pay server offers the product with these pay types, each "paytype isDefault [switchPay]". */
    static void offer(String... types) {
        // The route closes over types and is read on each request, so a later offer call takes its
        // place for the next purchase.
        Server.route("/pay/getPaytype", r -> {
            JSONArray list = new JSONArray();
            for (String t : types) {
                // "SMSPay 2 switch" splits into three fields, so its isDefault is 2 and switchPay
                // is true; with two fields switchPay is false.
                String[] f = t.split(" ");
                list.put(new JSONObject().put("paytype", f[0]).put("name", f[0])
                        .put("isDefault", Integer.parseInt(f[1])).put("switchPay", f.length > 2));
            }
            return new JSONObject().put("result", new JSONObject().put("code", 0).put("prodId", "p")
                    .put("prodName", "礼包").put("prodPrice", 6).put("types", list));
        });
    }

    @Test
    public void highestIsDefaultIsChosenWhenItsPayTypeIsHere() throws Exception {
        offer("alipay 0", "alritraCard 2", "SMSPay 2");
        // alritraCard and SMSPay share the highest level, 2, and the dialog opens straight on card
        // pay.
        assertTrue(until(host, BUY, "dialog: ").startsWith("dialog: 充值卡支付"));

        offer("weixinPay 3", "alipay 1");
        // weixinPay has the highest level here, yet the chooser opens, as the test's name expects
        // when that type is not present.
        assertTrue(until(host, BUY, "dialog: ").startsWith("dialog: 请选择支付方式"));
    }

    @Test
    public void failedPayTypeMovesOnOnlyWithSwitchPay() throws Exception {
        // An order whose SMS has no number to go to: sending it fails.
        Server.route("/pay/order", r -> new JSONObject().put("result", new JSONObject().put("code", 0)
                .put("platformOrderId", "PO9").put("chargeType", r.get("chargeType")).put("smsPort", "")));
        offer("SMSPay 2 switch", "alritraCard 1");
        assertTrue(until(host, BUY, "dialog: ").startsWith("dialog: 短信支付"));
        // SMS pay has switchPay, so its failure moves on to the card type at level 1.
        assertTrue(until(host, "click submit", "dialog: ").startsWith("dialog: 充值卡支付"));

        // Two types of one level that both fail: each is tried once, then the failure is told.
        offer("SMSPay 2 switch", "weixinPay 2 switch");
        until(host, BUY, "dialog: 短信支付");
        assertTrue(until(host, "click submit", "dialog: ").startsWith("dialog: 支付失败"));
        // Closing the failure dialog tells the game buy_back_ret.
        run(host, "click btn", "buy_back_ret");

        offer("SMSPay 2", "alritraCard 1");
        until(host, BUY, "dialog: 短信支付");
        // Without switchPay the SMS failure ends the purchase and is passed on to the game as the
        // error.
        assertEquals("短信发送失败", run(host, "click submit", "buy_failed_ret").getString("errorInf"));
    }

    @Test
    public void orderQueryEndsWithOneFailureOnARefusalABadReplyOrNoReply() throws Exception {
        offer("alipay 1");
        Server.route("/pay/order", r -> new JSONObject().put("result", new JSONObject().put("code", 0)
                .put("platformOrderId", "PO8").put("chargeType", "alipay")));
        // The query answers an error, no reply at all, and a code-1 refusal; each must end the
        // purchase the same way.
        for (Server.Route answer : new Server.Route[] { r -> Server.error(1, "订单不存在"), r -> null,
                r -> new JSONObject().put("result", new JSONObject().put("code", 1).put("info", "订单不存在")) }) {
            Server.route("/pay/queryOrder", answer);
            // Output is cleared for each answer so the count below covers only that round.
            Host.out.clear();
            run(host, BUY, "buy_failed_ret");
            // The wait gives any further query time to run, so a second failure line would show up
            // in the count.
            host.exec("wait 4500");
            assertEquals(1, new ArrayList<>(Host.out).stream().filter(l -> l.startsWith("game<< {\"cmd\":\"buy_failed_ret\"")).count());
        }
    }

    @Test
    public void consumeOfAnotherProductFails() throws Exception {
        // The code is 0, but the product id in the reply differs from item.sword, so the consume
        // is refused.
        Server.route("/pay/consumeDiamond", r -> new JSONObject().put("cmd", "consume").put("result",
                new JSONObject().put("code", 0).put("info", "商品不符").put("prodId", "item.other")));
        JSONObject failed = run(host, "{\"cmd\":\"consumeDiamond\",\"diamondPid\":\"item.sword\","
                + "\"diamondName\":\"宝剑\",\"payPrice\":6}", "consume_diamond_failed_ret");
        assertEquals("商品不符", failed.getString("errorInf"));
        // The refusal's info is both the game's error and the text of a notice dialog.
        assertTrue(Host.out.toString(), Host.out.contains("dialog: 提示 | 商品不符 | 确定"));
    }
}
