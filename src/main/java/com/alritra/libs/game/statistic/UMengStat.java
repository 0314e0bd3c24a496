/*
 * Records statistics events as debug log lines only. The shown methods send nothing elsewhere and
 * never read the context kept by init. clickStat logs the event name. timerStat also builds a map
 * with the event type and a network class.
 */
package com.alritra.libs.game.statistic;

import android.content.Context;

import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.libs.log.Log;

import java.util.HashMap;

/**
 * 友盟统计接口
 */
public class UMengStat {

    static String CLICK                 = "click";
    static String TIMER                 = "timer";
    static String TAG                   = UMengStat.class.getSimpleName();
    private static Context sContext = null;

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * 统计按钮的点击次数
     */
    public static void clickStat(String event) {
        // Events that fail Validator.isValidString are dropped without any log line.
        if (Validator.isValidString(event)) {
            Log.d(TAG, "statistic " + event);
        }
    }

    /**
     * 统计计时事件
     */
    public static void timerStat(String event, int mss) {
        if (Validator.isValidString(event)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "timer");

            // The checks run in order: no connection first, then Wi-Fi, then 2G, then general
            // mobile. So a 2G link is tagged "2G" rather than "mobile". For example, a Wi-Fi
            // connection gives {type=timer, net=wifi}.
            if (!SystemInfo.getInstance().isNetworkConnected()) {
                map.put("net", "no");
            } else if (SystemInfo.getInstance().isWIFIConnected()) {
                map.put("net", "wifi");
            } else if (SystemInfo.getInstance().is2GNetwork()) {
                map.put("net", "2G");
            } else if (SystemInfo.getInstance().isMobileConnected()) {
                map.put("net", "mobile");
            } else {
                map.put("net", "else");
            }
            // mss is logged as passed in, with no unit conversion or range check.
            Log.d(TAG, "timer event name is " + event + " and time is " + mss + " and Extend info is "
                               + map.toString());
        }
    }
}
