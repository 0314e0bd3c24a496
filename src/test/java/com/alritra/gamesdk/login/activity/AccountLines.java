package com.alritra.gamesdk.login.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.stubs.Host;

import java.util.ArrayList;

/** Start lines for the account screens, and what the host printed. */
final class AccountLines {
    /**
     * initSdk pointing at the stub login server.
     */
    static final String INIT = "{\"cmd\":\"initSdk\",\"url\":\"http://login.server.example/\"}";

    static String cmd(String name) {
        return "{\"cmd\":\"" + name + "\",\"sdk\":\"alritra\"}";
    }

    /** Plays the lines, then lets the program run until one more printed line holds text (10 s at most). */
    static void until(Host host, String text, String... lines) throws Exception {
        // Counted first so that matching lines already printed don't end the wait.
        int before = count(text);
        for (String line : lines) {
            host.exec(line);
        }
        for (int i = 0; i < 100 && count(text) == before; i++) {
            host.exec("wait 100");
        }
        assertTrue(text + " in " + Host.out, count(text) > before);
    }

    static int count(String text) {
        int n = 0;
        for (String line : new ArrayList<>(Host.out)) {
            n += line.contains(text) ? 1 : 0;
        }
        return n;
    }

    /** The last code the server sent to mobile. */
    static String sms(String mobile) {
        String code = null;
        for (String line : new ArrayList<>(Host.out)) {
            if (line.startsWith("sms: " + mobile + " ")) {
                // The code is the last word of the line, and the last matching line wins; null if
                // none was sent.
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    static View view(Host host, String id) {
        // Looks the view up by its name on the activity now on top.
        return ((AlriTraBaseActivity) host.top()).findViewById(id);
    }

    /** The texts shown under v, each followed by "|". */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        // Hidden views are skipped along with all their children; visible text is collected depth
        // first.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
