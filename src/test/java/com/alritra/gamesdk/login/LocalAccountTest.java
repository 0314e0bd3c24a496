/*
 * Checks what happens when the server refuses the stored token of a local account. A new account
 * fails, while an account found only in the old accounts table is listed, copied into the local
 * store and logged in by its id and password. localIds turns the LocalDataManager list into a
 * string such as "[10001, 20001 old]".
 */
package com.alritra.gamesdk.login;

import static com.alritra.gamesdk.login.LoginLines.exec;
import static com.alritra.gamesdk.login.LoginLines.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.util.AlriTraDB;
import com.alritra.stubs.Host;
import com.alritra.stubs.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalAccountTest {
    /** The local accounts in their order, old ones marked. */
    static String localIds() {
        List<String> ids = new ArrayList<>();
        for (LocalLoginDataWrapper w : LocalDataManager.getIns().getLocalList()) {
            ids.add(w.getId() + (w.isOldData() ? " old" : ""));
        }
        return ids.toString();
    }

    @Test
    public void refusedTokenFailsANewAccountAndLogsAnOldOneInByIdAndPassword() throws Exception {
        Host host = LoginLines.started();
        JSONObject guest = login(host, "{\"cmd\":\"login\",\"sdk\":\"alritra\"}");
        // The server now expects a different token, so the one the program saved is refused.
        Server.users.get(guest.getString("userId")).token = "renewed";
        exec(host, "{\"cmd\":\"login\",\"sdk\":\"alritra\"}", "login_failed_ret");
        assertTrue(Host.out.contains("toast: 登录已失效，请重新登录"));
        // The account was never in the old table, so the failure reply says it is not an old
        // account.
        assertEquals("不是老账号", LoginLines.replies("login_failed_ret").get(0).getString("errorInf"));

        // Server side of the old account: it holds the current token and the same password as the
        // local row.
        Server.User old = new Server.User();
        old.id = "20001";
        old.token = "current";
        old.password = "pw";
        Server.users.put(old.id, old);
        ContentValues row = new ContentValues();
        row.put("id", "20001");
        row.put("phone", "13700000000");
        row.put("pwd", "pw");
        row.put("token", "stale");
        // A very large time value, so after sorting this row comes before 10001, as the next
        // checks show.
        row.put("time", "9999999999999");
        AlriTraDB.getDB().getWritableDatabase().insert("accounts", null, row);
        // Old accounts come after the stored ones, and once copied into the store sort by time.
        assertEquals("[10001, 20001 old]", localIds());
        // The copy into the store runs in the background, so the order only changes after a wait.
        host.exec("wait 500");
        assertEquals("[20001 old, 10001]", localIds());

        JSONObject user = login(host, "{\"cmd\":\"login\",\"sdk\":\"alritra\"}");
        assertEquals(20001, user.getInt("userId"));
        // The login returns the server's current token, not the stale one stored in the row.
        assertEquals("current", user.getString("token"));
    }
}
