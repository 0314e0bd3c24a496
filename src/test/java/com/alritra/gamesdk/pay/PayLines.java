package com.alritra.gamesdk.pay;

import com.alritra.stubs.Host;

import org.json.JSONObject;

/** Starts the game with a guest logged in, and waits for what the program prints. */
class PayLines {
    static Host loggedIn() throws Exception {
        Host host = new Host();
        host.exec("{\"cmd\":\"initSdk\",\"url\":\"http://login.server.example/\"}");
        run(host, "{\"cmd\":\"login\",\"sdk\":\"alritra\"}", "login_success_ret");
        return host;
    }

    /** Runs the line, then lets the program run until it prints a line that starts so (10 s at most). */
    static String until(Host host, String line, String start) throws Exception {
        // Only lines printed after this point are searched, so an earlier reply cannot match.
        int from = Host.out.size();
        host.exec(line);
        // 100 rounds of 100 ms make the 10 s limit.
        for (int i = 0; i < 100; i++) {
            // A copy is taken each round, so the search reads a fixed list while the program adds
            // lines.
            String[] lines = Host.out.toArray(new String[0]);
            for (int j = from; j < lines.length; j++) {
                if (lines[j].startsWith(start)) {
                    return lines[j];
                }
            }
            host.exec("wait 100");
        }
        throw new AssertionError(start + " not in " + Host.out);
    }

    /** Runs the line and returns the reply cmd the game then hears. */
    static JSONObject run(Host host, String line, String cmd) throws Exception {
        // Drops the 7-character "game<< " prefix and keeps the JSON.
        return new JSONObject(until(host, line, "game<< {\"cmd\":\"" + cmd + "\"").substring(7));
    }
}
