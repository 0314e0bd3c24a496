/*
 * Calls LoginManager's failure methods directly and records what a login listener receives. It
 * checks how each form wraps its message into an error JSON, what logout reports when nobody is
 * logged in, and the code table for inputs 0 to 8.
 */
package com.alritra.gamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginCallbackTest {
    @Test
    public void failuresAreWrappedAndTheirCodesMapped() throws Exception {
        Host host = LoginLines.started();
        List<String> got = new ArrayList<>();
        SDKCallBacks.getIns().addLoginListener((code, msg) -> got.add(code + " " + msg));
        LoginManager lm = LoginManager.getInstance();

        lm.loginFailed("无效");
        // A message that already holds error.code and error.info is passed on unchanged.
        lm.loginFailed(5, "{\"error\":{\"code\":9,\"info\":\"x\"}}");
        // Without an info field, the whole message is escaped into info and the given code 5
        // replaces code 9.
        lm.loginFailed(5, "{\"error\":{\"code\":9}}");
        lm.loginFailed(4);
        assertEquals("[1 {\"error\":{\"code\":-1,\"info\":\"无效\"}}, 1 {\"error\":{\"code\":9,\"info\":\"x\"}}, "
                + "1 {\"error\":{\"code\":5,\"info\":\"{\\\"error\\\":{\\\"code\\\":9}}\"}}, "
                + "2 {\"error\":{\"code\":4,\"info\":\"登录失败，请稍后再试\"}}]", got.toString());

        got.clear();
        SDKAPI.getIns().logout();
        // settle lets the queued logout work and its toast run before the checks.
        host.settle();
        assertTrue(Host.out.contains("toast: 账号未登录!"));
        assertEquals("[1 {\"error\":{\"code\":7,\"info\":\"账号未登录!\"}}]", got.toString());

        int[] mapped = new int[9];
        for (int i = 0; i < 9; i++) {
            mapped[i] = lm.getLoginCallbackCode(i);
        }
        assertEquals("[0, 0, 1, 2, 3, -1, -2, 4, 8]", java.util.Arrays.toString(mapped));
    }
}
