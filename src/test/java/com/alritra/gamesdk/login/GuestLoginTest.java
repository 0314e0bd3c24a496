/*
 * Covers the guest path: the first login creates user 10001 on the stub server and stores its
 * token locally, and a second login reuses that account. Clipboard contents that carry no player
 * tag must not stop a guest login.
 */
package com.alritra.gamesdk.login;

import static com.alritra.gamesdk.login.LoginLines.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import com.alritra.stubs.Host;
import com.alritra.stubs.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    @Test
    public void guestIsCreatedThenLogsInAgainByItsToken() throws Exception {
        Host host = LoginLines.started();
        JSONObject first = login(host, "{\"cmd\":\"login\",\"sdk\":\"alritra\"}");
        assertEquals(10001, first.getInt("userId"));
        assertFalse(first.getString("token").isEmpty() || first.getString("authorCode").isEmpty());
        assertEquals(8900, first.getInt("port"));
        // The token returned to the game is also the one LocalDataManager keeps as the last login.
        assertEquals(first.getString("token"), LocalDataManager.getIns().getLastLoginInfo().getToken());

        JSONObject second = login(host, "{\"cmd\":\"login\",\"sdk\":\"alritra\"}");
        // An identical reply and a single server user show that the second login reused the stored
        // account instead of creating a new one.
        assertEquals(first.toString(), second.toString());
        assertEquals(1, Server.users.size());
    }

    @Test
    public void clipboardWithoutAPlayerTagLeavesGuestLoginAlone() throws Exception {
        Host host = LoginLines.started();
        ClipboardManager cm = (ClipboardManager) host.game().getSystemService(Context.CLIPBOARD_SERVICE);
        // Text as long as a tag that is no Base64, then a picture's address.
        cm.setPrimaryClip(ClipData.newPlainText("", "a".repeat(60)));
        // login asserts exactly one more login_success_ret, so each clipboard case passes only if
        // the guest login still completes.
        login(host, "{\"cmd\":\"loginByGuest\"}");
        cm.setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://media/external/images/media/1")));
        login(host, "{\"cmd\":\"loginByGuest\"}");
    }
}
