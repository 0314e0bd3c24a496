/*
 * Checks how the stored login type is chosen. With none stored, login goes to guest, and built-in
 * types reuse the local account. An unknown stored type fails with a message naming it.
 * loginByType starts a registered type or refuses an unknown one. Each login is started by a
 * direct call, so "wait 10" is the line handed to the helpers just to let that work run.
 */
package com.alritra.gamesdk.login;

import static com.alritra.gamesdk.login.LoginLines.exec;
import static com.alritra.gamesdk.login.LoginLines.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alritra.gamesdk.api.AlriTraClientID;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTypeTest {
    @Test
    public void configLoginPicksGuestThenTheStoredTypeAndRefusesUnknownOnes() throws Exception {
        Host host = LoginLines.started();
        LoginManager lm = LoginManager.getInstance();
        SDKAPI.getIns().login(false, SNSWrapper.getInstance());
        assertEquals(10001, login(host, "wait 10").getInt("userId"));

        // A built-in type logs in by the local account; all but tyOneKey are kept as tyId.
        for (String type : new String[] {"tyAccount", "tyOneKey"}) {
            lm.saveLoginType(type);
            SDKAPI.getIns().login(false, SNSWrapper.getInstance());
            assertEquals(10001, login(host, "wait 10").getInt("userId"));
            // tyAccount is stored back as tyId, while tyOneKey keeps its own name.
            assertEquals(type.equals("tyOneKey") ? "tyOneKey" : "tyId", lm.getLastLoginType());
        }

        lm.saveLoginType("bogus");
        SDKAPI.getIns().login(false, SNSWrapper.getInstance());
        exec(host, "wait 10", "login_failed_ret");
        assertEquals("{\"cmd\":\"login_failed_ret\",\"errorCode\":-1,\"errorInf\":\"本地记录中上次使用的登录方式（bogus）无效\","
                + "\"content\":\"本地记录中上次使用的登录方式（bogus）无效\",\"tips\":\"\"}",
                LoginLines.replies("login_failed_ret").get(0).toString());

        // A registered type is reached through THIRD_LOGIN and kept as the last type.
        SDKAPI.getIns().loginByType("tyGuest", SNSWrapper.getInstance());
        // tyGuest creates a second user, 10002, instead of reusing 10001.
        assertEquals(10002, login(host, "wait 10").getInt("userId"));
        assertEquals("tyGuest", lm.getLastLoginType());
        SDKAPI.getIns().loginByType("tyNone", SNSWrapper.getInstance());
        exec(host, "wait 10", "拉起三方授权失败，登录方式不合法");
    }

    @Test
    public void clientIdKeepsChannelNamesWithAnUnderscore() {
        // The part of the id between "Android_4.0_" and the first dot, split at the comma, gives
        // ysdk_wx and tyGuest, and the underscore inside ysdk_wx is kept.
        assertArrayEquals(new String[] {"ysdk_wx", "tyGuest"},
                new AlriTraClientID("Android_4.0_ysdk_wx,tyGuest.alipay.0.alritra.alritra").getLoginType());
    }
}
