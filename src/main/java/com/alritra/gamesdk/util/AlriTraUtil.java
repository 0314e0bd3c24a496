package com.alritra.gamesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device facts the SDK reports to its server, read through the SDK's current activity, and the
 * DES encoding the game asks for. An identifier the device withholds (no permission, no SIM) reads
 * as "".
 */
public class AlriTraUtil {
    /**
     * Eight characters, so it fills the 8-byte DES key in DESPlus exactly.
     */
    private static final String DES_KEY = "alritra8";

    /**
     * DES (see DESPlus) of the text with the SDK's key, as hex; "" if it cannot be encoded.
     */
    public static String desEncodeString(String in) {
        // A new cipher is made per call. Any failure, such as a null input, is logged and gives
        // "".
        try {
            return new DESPlus(DES_KEY).encrypt(in);
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
            return "";
        }
    }

    private static Context ctx() {
        // Every getter here depends on the SDK's current activity. getAndroidId and
        // getPackageVersionCode have no catch, so they throw when it is unset.
        return SDKWrapper.getInstance().getAct();
    }

    private static TelephonyManager tm() {
        return (TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String getIMEI() {
        try {
            // Without phone-state permission, telephony reads throw SecurityException. The catch
            // turns that into "", the same as a null value.
            return orEmpty(tm().getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI() {
        try {
            return orEmpty(tm().getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getICCID() {
        try {
            return orEmpty(tm().getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneNum() {
        try {
            return orEmpty(tm().getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId() {
        return orEmpty(Settings.Secure.getString(ctx().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * The IMEI, or the Android id where the IMEI is withheld.
     */
    public static String getDeviceId() {
        String imei = getIMEI();
        // Either source may come back, and callers cannot tell which one from the value.
        return TextUtils.isEmpty(imei) ? getAndroidId() : imei;
    }

    public static String getPhoneType() {
        return Build.BRAND;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * The "Serial" line of /proc/cpuinfo.
     */
    public static String getCpuId() {
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.startsWith("Serial")) {
                    // Takes the text after the first colon, trimmed: "Serial\t: 1a2b3c" gives
                    // "1a2b3c".
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            SDKLog.i("no cpu id: " + e);
        }
        // Also returns "" when the file has no line starting with Serial.
        return "";
    }

    /**
     * The Wi-Fi MAC address, DES-encoded like desEncodeString.
     */
    public static String getEncryptMac() {
        String mac = "";
        try {
            // Uses the application context, because a WifiManager taken from an activity context
            // can hold on to the activity.
            WifiManager wm = (WifiManager) ctx().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            mac = orEmpty(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            SDKLog.i("no mac: " + e);
        }
        // Encoded even when empty, so a missing MAC still gives 16 hex digits (one padded 8-byte
        // block).
        return desEncodeString(mac);
    }

    public static int getPackageVersionCode() {
        Context c = ctx();
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package cannot be read.
            return 0;
        }
    }

    /**
     * The app's version name, null if the package cannot be read.
     */
    public static String getVersion(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
