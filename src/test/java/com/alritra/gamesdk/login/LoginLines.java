package com.alritra.gamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alritra.stubs.Host;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The game's login replies among the lines the host printed. */
class LoginLines {
    static List<JSONObject> replies(String cmd) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        // Reads a copy, so lines printed during the scan can't disturb the loop.
        for (String line : new ArrayList<>(Host.out)) {
            if (line.startsWith("game<< {\"cmd\":\"" + cmd + "\"")) {
                list.add(new JSONObject(line.substring(7)));
            }
        }
        return list;
    }

    /** Runs the line and returns the one login_success_ret it brings. */
    static JSONObject login(Host host, String line) throws Exception {
        // Only replies added after this point count as the new login.
        int before = replies("login_success_ret").size();
        host.exec(line);
        for (int i = 0; i < 100 && replies("login_success_ret").size() == before; i++) {
            host.exec("wait 100");
        }
        List<JSONObject> got = replies("login_success_ret");
        // Exactly one new reply is expected; a second one also fails the test.
        assertEquals(Host.out.toString(), before + 1, got.size());
        // The new reply sits at index before.
        return got.get(before);
    }

    /** Runs the line, then lets the program run until a printed line holds text (10 s at most). */
    static void exec(Host host, String line, String text) throws Exception {
        host.exec(line);
        // The whole output is searched, so text printed before this line already satisfies the
        // wait.
        for (int i = 0; i < 100 && !Host.out.toString().contains(text); i++) {
            host.exec("wait 100");
        }
        assertTrue(Host.out.toString(), Host.out.toString().contains(text));
    }

    static Host started() throws Exception {
        Host host = new Host();
        host.exec("{\"cmd\":\"initSdk\",\"url\":\"http://login.server.example/\"}");
        return host;
    }
}
