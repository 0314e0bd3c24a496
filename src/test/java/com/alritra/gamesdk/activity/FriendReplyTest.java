/*
 * Checks that a friend-list answer with result code 0 but no data still reaches the game as
 * get_friend_list_success_ret with data null, after SDK init and a guest login against the stub
 * server.
 */
package com.alritra.gamesdk.activity;

import static org.junit.Assert.assertTrue;

import com.alritra.stubs.Host;
import com.alritra.stubs.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendReplyTest {
    @Test
    public void listWithoutDataStillSucceedsWithNullData() throws Exception {
        Host host = new Host();
        host.exec("{\"cmd\":\"initSdk\",\"url\":\"http://login.server.example/\"}");
        host.exec("{\"cmd\":\"loginByGuest\"}");
        Server.route("/v4/friend/list", r -> new JSONObject("{\"result\":{\"code\":0,\"info\":\"\"}}"));
        host.exec("{\"cmd\":\"getFriendList\"}");
        // Polls up to 100 times 100 ms for any get_friend_list line before asserting.
        for (int i = 0; i < 100 && !Host.out.toString().contains("get_friend_list"); i++) {
            host.exec("wait 100");
        }
        assertTrue(Host.out.toString(), Host.out.contains("game<< {\"cmd\":\"get_friend_list_success_ret\",\"data\":null}"));
    }
}
