/*
 * Drives one session through a Host stub by feeding it command lines and reading the replies it
 * prints with a "game<< " prefix. It checks that reporting another player and writing an instant
 * log work only once a player is logged in, and that a self-report is refused. Each check goes
 * through reply, which empties the shared Host.out list before running its line, so every search
 * sees only that command's output.
 */
package com.alritra.gamesdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alritra.stubs.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private static final String LOG = "{\"cmd\":\"report_client_instant_log\",\"tag\":\"t1\",\"data\":{\"k\":\"v\"}}";
    private Host host;

    @Test
    public void playersAreReportedAndLogsReachTheServerOnlyForAKnownPlayer() throws Exception {
        host = new Host();
        host.exec("{\"cmd\":\"initSdk\",\"url\":\"http://login.server.example/\"}");
        // Before login the instant log reply carries code 1; the same line after login carries
        // code 0.
        assertEquals(1, reply(LOG, "report_client_instant_log").getInt("code"));
        String uid = reply("{\"cmd\":\"login\",\"sdk\":\"alritra\"}", "login_success_ret").get("userId").toString();

        JSONObject ok = reply("{\"cmd\":\"complain_the_other_user\",\"reportedUid\":10002}", "complain_the_other_user_succ");
        // The msg field is itself a JSON string, so it is parsed a second time to reach
        // result.info.
        assertEquals("举报成功", new JSONObject(ok.getString("msg")).getJSONObject("result").getString("info"));
        // the report host refuses a player reporting himself
        JSONObject refused = reply("{\"cmd\":\"complain_the_other_user\",\"reportedUid\":" + uid + "}",
                "complain_the_other_user_fail");
        assertEquals(1, refused.getInt("code"));
        assertTrue(refused.getString("msg"), refused.getString("msg").contains("不能举报自己"));

        JSONObject log = reply(LOG, "report_client_instant_log");
        assertEquals("t1", log.getString("tag"));
        assertEquals(0, log.getInt("code"));

        host.exec("{\"cmd\":\"report_user_aciton\",\"action\":\"open_shop\"}");
        // A user action gets no reply of its own but is passed on as a writeClientLog call, so the
        // raw printed text is searched instead.
        assertTrue(Host.out.toString(), Host.out.toString().contains("game<< writeClientLog([AndroidSDK]user_action:open_shop[time="));
    }

    /** Runs the line, then returns the reply with that cmd it brings (waiting for the server). */
    private JSONObject reply(String line, String cmd) throws Exception {
        // Emptying the list first stops a reply left by an earlier call from matching.
        Host.out.clear();
        host.exec(line);
        // Polls up to 100 rounds and runs "wait 100" after each round without a match, so a slow
        // server answer still arrives; each round scans a snapshot copy of Host.out.
        for (int i = 0; i < 100; i++) {
            for (String l : new ArrayList<>(Host.out)) {
                if (l.startsWith("game<< {\"cmd\":\"" + cmd + "\"")) {
                    // Index 7 skips the seven-character "game<< " prefix and leaves only the JSON.
                    return new JSONObject(l.substring(7));
                }
            }
            host.exec("wait 100");
        }
        throw new AssertionError("no " + cmd + " in " + Host.out);
    }
}
