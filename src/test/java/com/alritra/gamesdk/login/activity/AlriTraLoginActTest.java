/*
 * Drives the SMS login screen through the stub host and the stub server, starting from the local
 * accounts screen. The test opens the screen, cancels it, then checks phone-number validation,
 * sending the code, a wrong code and a right code. It then logs out and holds the code request
 * open on the server until the screen has been closed. Each until call names the expected output
 * first and the commands to run after it.
 */
package com.alritra.gamesdk.login.activity;

import static com.alritra.gamesdk.login.activity.AccountLines.INIT;
import static com.alritra.gamesdk.login.activity.AccountLines.cmd;
import static com.alritra.gamesdk.login.activity.AccountLines.count;
import static com.alritra.gamesdk.login.activity.AccountLines.sms;
import static com.alritra.gamesdk.login.activity.AccountLines.texts;
import static com.alritra.gamesdk.login.activity.AccountLines.until;
import static com.alritra.gamesdk.login.activity.AccountLines.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alritra.stubs.Host;
import com.alritra.stubs.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AlriTraLoginActTest {
    @Test
    public void smsLoginFromTheLocalAccountsScreen() throws Exception {
        Host host = new Host();
        // Nobody logged in: the local accounts screen, whose "new account" opens the SMS login.
        until(host, "screen: AlriTraSwitchAccount", INIT, cmd("upgradeAccount"));
        // The decor view's texts are joined with a trailing bar, so an exact match also pins the
        // order of the labels.
        assertEquals("返回|本地账号|新账号|", texts(host.top().getWindow().getDecorView()));
        until(host, "screen: AlriTraLoginAct", "click login_btn");
        until(host, "\"errorInf\":\"登录取消\"", "back");

        until(host, "screen: AlriTraLoginAct", cmd("upgradeAccount"), "click login_btn");
        host.exec("type account 1380000");
        // Seven digits are too few for a phone number, so the field is expected to be marked
        // selected; with the full eleven digits it is cleared again.
        assertTrue(view(host, "account").isSelected());
        until(host, "toast: 请输入正确的手机号", "click get_sms_code");
        host.exec("type account 13800000002");
        assertFalse(view(host, "account").isSelected());
        until(host, "sms: 13800000002", "click get_sms_code");
        // Only a code has been sent so far, so no login success line may exist yet.
        assertEquals(0, count("login_success_ret"));

        until(host, "toast: 验证码错误", "type sms_code 000000", "click login_btn");
        until(host, "\"mobile\":\"13800000002\"", "type sms_code " + sms("13800000002"), "click login_btn");

        // Closed while a code is being asked for: the refusal that comes after is only shown.
        until(host, "login_out_ret", cmd("logoutAccount"));
        until(host, "screen: AlriTraLoginAct", cmd("upgradeAccount"), "click login_btn");
        // The latch keeps the server's refusal from being sent until the screen has been backed
        // out of, which makes the reply arrive after the cancel.
        CountDownLatch closed = new CountDownLatch(1);
        Server.route("/user/sendSmsVerifyCode", r -> {
            closed.await();
            return new JSONObject().put("result", new JSONObject().put("code", 1).put("info", "请稍后再试"));
        });
        host.exec("type account 13800000002");
        // The click goes to the view directly, with no expected line, because the server's answer
        // stays held until the latch is released.
        view(host, "get_sms_code").performClick();
        until(host, "\"errorInf\":\"登录取消\"", "back");
        closed.countDown();
        // The wait lets the released reply come back, after the cancel has already been sent to
        // the game.
        until(host, "toast: 请稍后再试", "wait 10");
    }
}
