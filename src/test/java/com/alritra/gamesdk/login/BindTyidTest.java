/*
 * Logs in as a guest, then binds a mobile to that guest's id, first with a wrong password, which
 * is refused, and then with the guest's own userPwd. A later login reports the bound mobile. No
 * URL recorded by the stub server may carry a passwd= parameter.
 */
package com.alritra.gamesdk.login;

import static com.alritra.gamesdk.login.LoginLines.exec;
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
public class BindTyidTest {
    @Test
    public void tyIdBindsAMobileWithItsPassword() throws Exception {
        Host host = LoginLines.started();
        JSONObject guest = login(host, "{\"cmd\":\"loginByGuest\"}");
        String bind = "{\"cmd\":\"bindTyid\",\"mobile\":\"13900000000\",\"tyid\":\"" + guest.getInt("userId") + "\",\"pwd\":\"";
        exec(host, bind + "bad\"}", "toast: ID或密码错误");
        exec(host, bind + guest.getString("userPwd") + "\"}", "toast: 绑定成功");
        assertEquals("13900000000", login(host, "{\"cmd\":\"login\",\"sdk\":\"alritra\"}").getString("mobile"));
        assertFalse(Server.urls.toString(), Server.urls.toString().contains("passwd="));
    }
}
