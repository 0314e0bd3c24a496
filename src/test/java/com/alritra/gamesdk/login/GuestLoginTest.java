package com.alritra.gamesdk.login;

import static com.alritra.gamesdk.login.LoginLines.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
        assertEquals(first.getString("token"), LocalDataManager.getIns().getLastLoginInfo().getToken());

        JSONObject second = login(host, "{\"cmd\":\"login\",\"sdk\":\"alritra\"}");
        assertEquals(first.toString(), second.toString());
        assertEquals(1, Server.users.size());
    }
}
