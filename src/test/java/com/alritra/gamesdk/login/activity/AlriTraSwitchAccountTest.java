/*
 * Logs in as guest 10001, binds that guest to a mobile through the bind screen, then logs in a
 * second guest, 10002. The switch screen then lists both accounts. Picking the other row logs
 * 10001 back in, and the logout button ends the session.
 */
package com.alritra.gamesdk.login.activity;

import static com.alritra.gamesdk.login.activity.AccountLines.INIT;
import static com.alritra.gamesdk.login.activity.AccountLines.cmd;
import static com.alritra.gamesdk.login.activity.AccountLines.sms;
import static com.alritra.gamesdk.login.activity.AccountLines.texts;
import static com.alritra.gamesdk.login.activity.AccountLines.until;
import static com.alritra.gamesdk.login.activity.AccountLines.view;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.alritra.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlriTraSwitchAccountTest {
    @Test
    public void boundGuestThenASecondAccountBringTheListToSwitchBack() throws Exception {
        Host host = new Host();
        // The first login makes guest 10001, who has no mobile yet.
        until(host, "\"userId\":10001", INIT, cmd("login"));
        // A guest without a mobile must bind one first.
        until(host, "screen: AlriTraBindMobAct", cmd("upgradeAccount"));
        until(host, "sms: 13800000009", "type account 13800000009", "click get_sms_code");
        until(host, "\"mobile\":\"13800000009\"", "type sms_code " + sms("13800000009"), "click submit");

        // A guest login while logged in gives a second account, 10002.
        until(host, "\"userId\":10002", "{\"cmd\":\"loginByGuest\"}");
        until(host, "screen: AlriTraSwitchAccount", cmd("upgradeAccount"));
        ListView list = (ListView) view(host, "account_list");
        // The current, unbound account 10002 is listed first and the bound 10001 second, each row
        // giving its mobile or an unbound label, then its ID.
        assertEquals("未绑定手机|ID：10002|当前账号|13800000009|ID：10001|", texts(list));
        assertEquals(View.VISIBLE, view(host, "logout").getVisibility());

        // Row 1 is account 10001; clicking it logs that account back in.
        list.getChildAt(1).performClick();
        until(host, "\"userId\":10001", "wait 10");

        until(host, "screen: AlriTraSwitchAccount", cmd("upgradeAccount"));
        until(host, "login_out_ret", "click logout");
    }
}
