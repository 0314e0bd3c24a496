package com.alritra.gamesdk.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alritra.gamesdk.activity.AlriTraFriend;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;

/**
 * The device's location, from Android's location service, reported to the platform server.
 */
public class AlriTraLocation {

    /**
     * Reports the newest location any provider knows; the callback gets the server's code and
     * reply, or 1 and the reason when the device has no location.
     */
    public static void getLocation(SDKCallBack.Base1 callback) {
        Location best = null;
        try {
            LocationManager lm = (LocationManager) SDKWrapper.getInstance().getAct()
                    .getSystemService(Context.LOCATION_SERVICE);
            // Asks every provider, enabled or not, for its cached fix. No new fix is requested, so
            // a device with no cached fix gets the error below.
            for (String provider : lm.getAllProviders()) {
                Location l = lm.getLastKnownLocation(provider);
                // The newest fix by time wins, not the most accurate one.
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            // getLastKnownLocation throws without location permission, and the callback then gets
            // code 1.
            SDKLog.e("no location permission", e);
            callback.callback(1, AlriTraFriend.error("没有获取位置的权限"));
            return;
        }
        if (best == null) {
            callback.callback(1, AlriTraFriend.error("无法获取当前位置"));
            return;
        }
        SDKLog.d("location: " + best.getLatitude() + "," + best.getLongitude());
        AlriTraFriend.reportLocation(best.getLatitude(), best.getLongitude(), callback);
    }
}
