/*
 * Opens the login-ways screen straight from LoginManager after init and checks its texts, the tag
 * on the first way, and the user-agreement gate. The agreement box is unchecked so the first way
 * is refused; the protocol dialog is opened and closed, and the same button then reaches the SMS
 * login screen.
 */
package com.alritra.gamesdk.login.activity;

import static com.alritra.gamesdk.login.activity.AccountLines.INIT;
import static com.alritra.gamesdk.login.activity.AccountLines.texts;
import static com.alritra.gamesdk.login.activity.AccountLines.until;
import static com.alritra.gamesdk.login.activity.AccountLines.view;
import static org.junit.Assert.assertEquals;

import com.alritra.gamesdk.login.LoginManager;
import com.alritra.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlriTraPreLoginActTest {
    @Test
    public void configuredWaysShowWithTheirLabelsAndStartTheirLogin() throws Exception {
        Host host = new Host();
        host.exec(INIT);
        // The screen is asked for through the manager itself rather than through a host command,
        // and the short wait lets it start.
        LoginManager.getInstance().showLoginWays();
        until(host, "screen: AlriTraPreLoginAct", "wait 10");
        assertEquals("欢迎来玩|游客登录|手机号登录|我已阅读并同意|《用户协议》|版本：1.0|",
                texts(host.top().getWindow().getDecorView()));
        // The first way's button carries its login type as the view tag.
        assertEquals("tyAccount", view(host, "login_btn_1").getTag());

        // Clicking check_ll unchecks the agreement, so the first way is refused with a toast.
        until(host, "toast: 请先阅读并同意用户协议", "click check_ll", "click login_btn_1");
        // The protocol dialog checks the box again when it closes.
        until(host, "dialog: 用户协议 | 同意", "click protocol");
        // Closing the dialog with btn leaves the box checked again, so the same button now opens
        // the SMS login screen.
        until(host, "screen: AlriTraLoginAct", "click btn", "click login_btn_1");
    }
}
