/*
 * Logs in as a guest, asks for a code for a mobile and reads it from the "sms:" line the stub
 * server prints. A wrong code must be refused, and the right code must log in a new user who
 * carries that mobile.
 */
package com.alritra.gamesdk.login;

import static com.alritra.gamesdk.login.LoginLines.exec;
import static com.alritra.gamesdk.login.LoginLines.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alritra.stubs.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    @Test
    public void smsCodeLogsInAfterAWrongOne() throws Exception {
        Host host = LoginLines.started();
        login(host, "{\"cmd\":\"login\",\"sdk\":\"alritra\"}");
        exec(host, "{\"cmd\":\"getVerifyCode\",\"mobile\":\"13800000000\"}", "toast: 验证码已发送");
        // The six digits after the mobile are captured as group 1 for the later login.
        Matcher sms = Pattern.compile("sms: 13800000000 (\\d{6})").matcher(Host.out.toString());
        assertTrue(Host.out.toString(), sms.find());

        exec(host, "{\"cmd\":\"loginByVerifyCode\",\"phoneNum\":\"13800000000\",\"code\":\"000000\"}", "toast: 验证码错误");
        // There is still only the guest's first login_success_ret, so the wrong code logged nobody
        // in.
        assertEquals(1, LoginLines.replies("login_success_ret").size());

        JSONObject user = login(host, "{\"cmd\":\"loginByVerifyCode\",\"phoneNum\":\"13800000000\",\"code\":\""
                + sms.group(1) + "\"}");
        assertEquals(10002, user.getInt("userId"));
        assertEquals("13800000000", user.getString("mobile"));
    }
}
