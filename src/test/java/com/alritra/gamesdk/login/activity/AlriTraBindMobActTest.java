/*
 * Walks through the bind-mobile screen with type and click lines: a short number is refused, a
 * valid one gets a code, submitting without a code is refused, and submitting the right code
 * upgrades the guest. It then opens the logout screen through upgradeAccount and logs out. until
 * waits for one more printed line holding its text, so a text that was printed before still counts
 * again.
 */
package com.alritra.gamesdk.login.activity;

import static com.alritra.gamesdk.login.activity.AccountLines.INIT;
import static com.alritra.gamesdk.login.activity.AccountLines.cmd;
import static com.alritra.gamesdk.login.activity.AccountLines.count;
import static com.alritra.gamesdk.login.activity.AccountLines.sms;
import static com.alritra.gamesdk.login.activity.AccountLines.until;
import static com.alritra.gamesdk.login.activity.AccountLines.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alritra.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlriTraBindMobActTest {
    @Test
    public void guestBindsAMobileThenLogsOut() throws Exception {
        Host host = new Host();
        until(host, "login_success_ret", INIT, cmd("login"));
        until(host, "screen: AlriTraBindMobAct", cmd("bindMobile"));

        // Seven digits are too short, so the toast appears and the account field is marked as
        // selected.
        until(host, "toast: 请输入正确的手机号", "type account 1380000", "click get_sms_code");
        assertTrue(view(host, "account").isSelected());
        until(host, "sms: 13800000001", "type account 13800000001", "click get_sms_code");
        // Once a code has been sent, the send button is disabled while the number field stays
        // editable.
        assertTrue(view(host, "account").isEnabled() && !view(host, "get_sms_code").isEnabled());
        until(host, "toast: 请输入验证码", "click submit");

        until(host, "\"mobile\":\"13800000001\"", "type sms_code " + sms("13800000001"), "click submit");
        assertEquals(1, count("upgrade_account_success_ret"));

        // One local account with a mobile: the logout screen; after it, logoutAccount finds nobody.
        until(host, "screen: AlriTraLogoutAct", cmd("upgradeAccount"));
        until(host, "login_out_ret", "click logout");
        until(host, "toast: 账号未登录!", cmd("logoutAccount"));
        // No upgrade failure reply was printed during the whole session.
        assertEquals(0, count("upgrade_account_failed_ret"));
    }
}
