/*
 * Seeds the stub server with one user and takes the password login through an empty password, a
 * wrong password and a reset by SMS code. The reset checks the code and a six-character minimum,
 * stores the new password and logs in. After a logout the new password logs in from the saved
 * account. Finally, no request URL may have carried a password.
 */
package com.alritra.gamesdk.login.activity;

import static com.alritra.gamesdk.login.activity.AccountLines.INIT;
import static com.alritra.gamesdk.login.activity.AccountLines.cmd;
import static com.alritra.gamesdk.login.activity.AccountLines.sms;
import static com.alritra.gamesdk.login.activity.AccountLines.until;
import static com.alritra.gamesdk.login.activity.AccountLines.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.alritra.stubs.Host;
import com.alritra.stubs.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlriTraPwdLoginActTest {
    @Test
    public void forgottenPasswordIsResetByCodeThenLogsIn() throws Exception {
        Host host = new Host();
        // The server's user holds the old password secret1, so secret2 below is refused.
        Server.User user = new Server.User();
        user.id = "20001";
        user.token = "t20001";
        user.authorCode = "a20001";
        user.mobile = "13800000003";
        user.password = "secret1";
        Server.users.put(user.id, user);

        until(host, "screen: AlriTraPwdLoginAct", INIT, cmd("upgradeAccount"), "click login_btn", "click pwdLogin");
        until(host, "toast: 请输入密码", "type account 13800000003", "click login_btn");
        until(host, "toast: 账号或密码错误", "type password secret2", "click login_btn");

        until(host, "screen: AlriTraResetPwdAct", "click forgot_pwd");
        // The reset screen takes over the number already typed on the login screen.
        assertEquals("13800000003", ((TextView) view(host, "account")).getText().toString());
        until(host, "sms: 13800000003", "click get_sms_code");
        until(host, "toast: 请输入验证码", "click submit");
        // 12345 has five characters, one short of the required six.
        until(host, "toast: 密码至少6位", "type sms_code " + sms("13800000003"), "type password 12345", "click submit");
        // No one is logged in: the reset goes on to log in with the token it returns.
        until(host, "\"userId\":20001", "type password newpwd1", "click submit");
        // The reset changed the password held by the stub server's user record.
        assertEquals("newpwd1", user.password);

        until(host, "login_out_ret", cmd("logoutAccount"));
        // With an account now saved locally, the entry is picked from the list through item before
        // switching to password login.
        until(host, "screen: AlriTraPwdLoginAct", cmd("upgradeAccount"), "click item", "click pwdLogin");
        assertEquals("13800000003", ((TextView) view(host, "account")).getText().toString());
        until(host, "\"userId\":20001", "type password newpwd1", "click login_btn");
        // The (?s) flag lets the pattern match across line breaks in the joined URL list, so any
        // password= or passwd= query in any request fails the test.
        assertFalse(Server.urls.toString(), Server.urls.toString().matches("(?s).*passw(or)?d=.*"));
    }
}
