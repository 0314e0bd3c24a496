/*
 * Runs payments against the stub pay server for a logged-in guest: the pay-type chooser and an
 * unpaid end, a single-game product without an order, diamonds paid and then consumed, and a
 * consume that needs a charge. It also reads the diamond and product lists, opens the pay page,
 * and checks its link rule and its JavaScript bridge.
 */
package com.alritra.gamesdk.pay;

import static com.alritra.gamesdk.pay.PayLines.run;
import static com.alritra.gamesdk.pay.PayLines.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alritra.main.R;
import com.alritra.stubs.Host;
import com.alritra.stubs.ServerPay;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private Host host;

    @Before
    public void login() throws Exception {
        host = PayLines.loggedIn();
    }

    @Test
    public void buyShowsTheTypesThenEndsUnpaid() throws Exception {
        // The default stub server offers this product at 30 yuan with three pay types, listed in
        // this order.
        assertEquals("dialog: 请选择支付方式 | 商品：300钻石 | 价格：30元 | 支付宝 | 充值卡 | 短信", until(host,
                "{\"cmd\":\"buy\",\"productId\":\"diamond.300\",\"productName\":\"300钻石\"}", "dialog: "));
        // Choosing alipay with no payment behind it ends the purchase as unpaid.
        JSONObject failed = run(host, "click alipay", "buy_failed_ret");
        assertEquals("未支付", failed.getString("errorInf"));
        assertTrue(Host.out.toString(), Host.out.contains("dialog: 支付失败 | 商品：300钻石 | 价格：30元 | 未支付 | 订单未支付 | 确定"));
    }

    @Test
    public void buyDanjiProductWithoutAGameOrderEndsUnpaid() throws Exception {
        // The failure reply echoes the product id it was given.
        assertEquals("item.castle", run(host, "{\"cmd\":\"buyDanjiProduct\",\"productId\":\"item.castle\","
                + "\"productName\":\"城堡\",\"price\":30}", "buy_danji_product_failed_ret").getString("productId"));
    }

    @Test
    public void paidDiamondsPayAConsumeAndABiggerOneNeedsACharge() throws Exception {
        // Marking cp-1 as paid lets the payDiamond call carrying appInfo cp-1 succeed.
        ServerPay.markPaid("cp-1");
        JSONObject paid = run(host, "{\"cmd\":\"payDiamond\",\"diamondId\":\"diamond.60\",\"diamondCount\":1,"
                + "\"diamondName\":\"60钻石\",\"diamondPrice\":6,\"appInfo\":\"cp-1\"}", "pay_diamond_success_ret");
        // The consume memo echoes the diamond id and appInfo of the paid order.
        JSONObject memo = paid.getJSONObject("result").getJSONObject("consumemo");
        assertEquals("diamond.60", memo.getString("prodId"));
        assertEquals("cp-1", memo.getString("appInfo"));

        JSONObject consumed = run(host, "{\"cmd\":\"consumeDiamond\",\"diamondPid\":\"item.sword\",\"diamondName\":\"宝剑\","
                + "\"payPrice\":6}", "consume_diamond_success_ret");
        // The purchase gave 60 diamonds; spending 6 leaves 54.
        assertEquals(54, consumed.getJSONObject("result").getInt("leftDiamond"));

        // 300 is more than the 54 left, so the consume becomes a charge, which ends unpaid.
        JSONObject failed = run(host, "{\"cmd\":\"consumeDiamond\",\"diamondPid\":\"item.castle\",\"diamondName\":\"城堡\","
                + "\"payPrice\":300}", "consume_diamond_failed_ret");
        assertEquals("未支付", failed.getString("errorInf"));
        assertTrue(Host.out.toString(), Host.out.contains("dialog: 支付失败 | 商品：城堡 | 价格：30元 | 未支付 | 订单未支付 | 确定"));
    }

    @Test
    public void diamondListAndPayPage() throws Exception {
        JSONObject list = run(host, "{\"cmd\":\"requestDiamondList\"}", "request_diamond_list_success_ret");
        assertEquals("diamond.60", list.getJSONObject("result").getJSONArray("diamonds").getJSONObject(0).getString("id"));
        run(host, "{\"cmd\":\"getProductlist\"}", "get_product_list_ret");

        // The jsonString is itself escaped JSON: showtype 0, no containStrList entries, and two
        // allowed URL starts.
        until(host, "{\"cmd\":\"openPayUrl\",\"url\":\"http://pay.example/p\",\"tag\":\"t\",\"paytype\":\"alipay\","
                + "\"jsonString\":\"{\\\"showtype\\\":0,\\\"containStrList\\\":[],"
                + "\\\"startStrList\\\":[\\\"http://pay.example/\\\",\\\"http://pay2.example/\\\"]}\"}", "screen: MyBrowserViewZfb");
        // A link under the second allowed start stays in the page.
        WebView web = (WebView) host.top().findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://pay2.example/next");
        // The link is loaded in the same view and the page activity keeps running.
        assertEquals("http://pay2.example/next", shadowOf(web).getLastLoadedUrl());
        assertFalse(host.top().isFinishing());

        // The page's text reaches the bridge on a thread of its own; a maintenance notice is shown.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method getContent = bridge.getClass().getMethod("getContent", String.class);
        // setAccessible lets the method be called by reflection even when the bridge's class is
        // not public.
        getContent.setAccessible(true);
        // An exception on the other thread cannot fail the test itself, so it is kept here and
        // checked after join.
        Exception[] thrown = new Exception[1];
        Thread js = new Thread(() -> {
            try {
                getContent.invoke(bridge, "系统维护中");
            } catch (Exception e) {
                thrown[0] = e;
            }
        });
        js.start();
        js.join();
        assertNull(thrown[0]);
        // The dialog is awaited through the host after a short wait, not asserted at once.
        until(host, "wait 10", "dialog: 提示 | 系统维护中");
    }
}
