package com.alritra.gamesdk.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own screens that are open, so that a finished login can close them all at once.
 */
public class ActivityStack {

    private static ActivityStack instance = null;

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity act) {
        activities.add(act);
    }

    public void remove(Activity act) {
        activities.remove(act);
    }

    public void finishAll() {
        // Loops over a copy, so a remove made while screens finish cannot disturb the loop.
        for (Activity act : new ArrayList<>(activities)) {
            act.finish();
        }
        // The list is cleared here as well, because each screen's own remove only comes later, in
        // onDestroy.
        activities.clear();
    }
}
