/*
 * Tests the friend features end to end: each test gets a Host, initialises the SDK against a stub
 * login server and logs in as a guest, then sends JSON commands and waits for the matching reply
 * line. The helpers chain: await runs a line and polls the output, reply parses the JSON after
 * "game<< ", smsLogin and guest switch the logged-in player, and befriend builds a two-player
 * friendship that other tests build on. Contacts is a fake contacts provider for the contact test.
 */
package com.alritra.gamesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.alritra.stubs.Host;
import com.alritra.stubs.ServerFriend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FriendTest {
    /**
     * Shared across tests so each befriend call uses a new mobile number and thus a new player.
     */
    static int players = 0;
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
        host.exec("{\"cmd\":\"initSdk\",\"url\":\"http://login.server.example/\"}");
        guest(); // the game hears SMS logins once it has logged in
    }

    /** Runs the line and returns the first printed line it brings that starts with start (10 s at most). */
    String await(String line, String start) throws Exception {
        // Clearing first makes the scan see only lines this command brings, not earlier replies
        // with the same start.
        Host.out.clear();
        host.exec(line);
        for (int i = 0; i < 100; i++) {
            // Iterates a copy, so lines added meanwhile don't disturb the loop.
            for (String l : new ArrayList<>(Host.out)) {
                if (l.startsWith(start)) {
                    return l;
                }
            }
            host.exec("wait 100");
        }
        throw new AssertionError(start + " not in " + Host.out);
    }

    JSONObject reply(String line, String cmd) throws Exception {
        // substring(7) drops the seven-character "game<< " prefix, leaving the JSON.
        return new JSONObject(await(line, "game<< {\"cmd\":\"" + cmd + "\"").substring(7));
    }

    /** Logs in as the player of that mobile (made on its first login) and returns its uid. */
    long smsLogin(String mobile) throws Exception {
        String sms = await("{\"cmd\":\"getVerifyCode\",\"mobile\":\"" + mobile + "\"}", "sms: " + mobile);
        // The verify code is taken as the last six characters of the sms line.
        return reply("{\"cmd\":\"loginByVerifyCode\",\"phoneNum\":\"" + mobile + "\",\"code\":\"" + sms.substring(sms.length() - 6) + "\"}",
                "login_success_ret").getLong("userId");
    }

    long guest() throws Exception {
        return reply("{\"cmd\":\"loginByGuest\"}", "login_success_ret").getLong("userId");
    }

    /** A guest asks the player of a new mobile to be friends, who accepts; returns {player, guest}, the player logged in. */
    long[] befriend() throws Exception {
        // ++players gives 13800000001, then 13800000002, and so on.
        String mobile = "1380000000" + ++players;
        long a = smsLogin(mobile);
        // The guest login makes b the current player, who sends the request to a.
        long b = guest();
        reply("{\"cmd\":\"addFriend\",\"friendUid\":" + a + "}", "add_friend_success_ret");
        // An unknown uid 99999 must fail with 用户不存在.
        assertEquals("用户不存在", reply("{\"cmd\":\"addFriend\",\"friendUid\":99999}", "add_friend_failed_ret")
                .getString("errorInf"));
        // Logging in again with the same mobile returns to player a, who sees b's request.
        smsLogin(mobile);
        JSONArray asked = reply("{\"cmd\":\"getReqFriendList\"}", "get_friend_req_list_success_ret").getJSONArray("data");
        assertEquals(b, asked.getJSONObject(0).getLong("userId"));
        reply("{\"cmd\":\"sendFriendReqVerify\",\"friendId\":" + b + ",\"isAgree\":1}", "send_friend_request_verify_success_ret");
        // Answering the same request twice fails, since it is gone after the first answer.
        assertEquals("没有该好友请求", reply("{\"cmd\":\"sendFriendReqVerify\",\"friendId\":" + b + ",\"isAgree\":1}",
                "send_friend_request_verify_failed_ret").getString("errorInf"));
        return new long[] { a, b };
    }

    JSONArray friendList() throws Exception {
        return reply("{\"cmd\":\"getFriendList\"}", "get_friend_list_success_ret").getJSONArray("data");
    }

    @Test
    public void requestIsAcceptedThenListed() throws Exception {
        long[] ab = befriend();
        JSONArray list = friendList();
        assertEquals(1, list.length());
        assertEquals(ab[1], list.getJSONObject(0).getLong("userId"));
        // Guests are named 游客 followed by their uid.
        assertEquals("游客" + ab[1], list.getJSONObject(0).getString("userName"));
        assertEquals(0, reply("{\"cmd\":\"getReqFriendList\"}", "get_friend_req_list_success_ret").getJSONArray("data").length());
    }

    @Test
    public void friendIsDeletedOnce() throws Exception {
        long b = befriend()[1];
        reply("{\"cmd\":\"deleteFriend\",\"friendUid\":" + b + "}", "delete_friend_success_ret");
        assertEquals(0, friendList().length());
        // A second delete fails with 对方不是你的好友.
        assertEquals("对方不是你的好友", reply("{\"cmd\":\"deleteFriend\",\"friendUid\":" + b + "}", "delete_friend_failed_ret")
                .getString("errorInf"));
    }

    @Test
    public void nearbyPlayersAreThoseWithin5kmOfTheLastReport() throws Exception {
        long a = guest();
        // With no location set, reportLBS fails, and getNearbyPlayer refuses until a report
        // exists.
        assertEquals("无法获取当前位置", reply("{\"cmd\":\"reportLBS\"}", "report_lbs_failed_ret").getString("errorInf"));
        assertEquals("请先上报位置", reply("{\"cmd\":\"getNearbyPlayer\"}", "get_nearby_player_failed_ret").getString("errorInf"));
        host.exec("location 31.23 121.47");
        reply("{\"cmd\":\"reportLBS\"}", "report_lbs_success_ret");

        // A second guest reports from 0.01° of latitude north of a.
        guest();
        host.exec("location 31.24 121.47");
        reply("{\"cmd\":\"reportLBS\"}", "report_lbs_success_ret");
        JSONArray near = reply("{\"cmd\":\"getNearbyPlayer\"}", "get_nearby_player_success_ret").getJSONArray("data");
        assertEquals(1, near.length());
        assertEquals(a, near.getJSONObject(0).getLong("userId"));
        // 0.01° of latitude is about 111 195 m × 0.01 ≈ 1112 m, inside the 5 km limit.
        assertEquals(1112, near.getJSONObject(0).getLong("distance"));

        // These coordinates are hundreds of kilometres from a, so the nearby list becomes empty.
        host.exec("location 39.90 116.40");
        reply("{\"cmd\":\"reportLBS\"}", "report_lbs_success_ret");
        assertEquals(0, reply("{\"cmd\":\"getNearbyPlayer\"}", "get_nearby_player_success_ret").getJSONArray("data").length());
    }

    /** The device's contacts: 张三 and 李四 with numbers, and one without a number. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is {contact id, MIME type, value}; the test sets them before registering the
         * provider.
         */
        static String[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] r : rows) {
                // Queries on /raw_contacts return one row per name row; any other query returns
                // the (MIME type, value) rows of the contact whose id is args[0].
                if (uri.getPath().equals("/raw_contacts") ? r[1].equals(StructuredName.CONTENT_ITEM_TYPE) : r[0].equals(args[0])) {
                    // a raw contact's id is not that of the contact it belongs to
                    c.addRow(uri.getPath().equals("/raw_contacts") ? new Object[] { projection[0].equals("_id") ? r[0] : "9" + r[0] }
                            : new Object[] { r[1], r[2] });
                }
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsThatPlayAreFoundAndTheOthersInvited() throws Exception {
        // Player a's mobile matches 张三's number once its spaces are removed.
        long a = smsLogin("13912345678");
        guest();
        Contacts.rows = new String[][] {
                { "1", StructuredName.CONTENT_ITEM_TYPE, "张三" }, { "1", Phone.CONTENT_ITEM_TYPE, "139 1234 5678" },
                { "2", StructuredName.CONTENT_ITEM_TYPE, "李四" }, { "2", Phone.CONTENT_ITEM_TYPE, "13700000000" },
                { "3", StructuredName.CONTENT_ITEM_TYPE, "王五" } };
        // Registers the fake provider under the contacts authority.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");

        JSONObject found = reply("{\"cmd\":\"postFriendContact\"}", "get_contact_list_success_ret");
        assertEquals(1, found.getJSONArray("data").length());
        JSONObject player = found.getJSONArray("data").getJSONObject(0);
        assertEquals(a, player.getLong("userId"));
        assertEquals("张三", player.getString("name"));
        // The reply also carries the invitation text for the SMS.
        assertEquals("我在玩游戏，快来和我一起玩吧！", found.getString("sms"));

        JSONArray invited = reply("{\"cmd\":\"inviteFriendContact\"}", "invite_contact_friend_success_ret").getJSONArray("data");
        // Only 李四 is invited: 张三 already plays and 王五 has no number.
        assertEquals("[{\"name\":\"李四\",\"phoneNum\":\"13700000000\"}]", invited.toString());
    }

    @Test
    public void rankListsThePlayerAndFriendsByScoreUpToTopCount() throws Exception {
        long[] ab = befriend();
        // a scores 50 and b 80 on the week board.
        ServerFriend.scores.put("week", Map.of(String.valueOf(ab[0]), 50L, String.valueOf(ab[1]), 80L));
        JSONObject data = reply("{\"cmd\":\"getRank\",\"type\":1,\"rankName\":\"week\",\"topCount\":1}",
                "get_rank_list_success_ret").getJSONObject("data");
        // With topCount 1 only b is listed, yet the logged-in a still gets myRank 2, and type
        // comes back as the string "1".
        assertEquals(2, data.getInt("myRank"));
        assertEquals("1", data.getString("type"));
        JSONArray list = data.getJSONArray("list");
        assertEquals(1, list.length());
        assertEquals(ab[1], list.getJSONObject(0).getLong("userId"));
        assertEquals(80, list.getJSONObject(0).getLong("score"));
    }
}
