/*
 * Holds a process-wide emulator flag and a string map behind a lazily created singleton. init
 * stores the context and resets the map. getAntiMap rebuilds the map whenever it is null or empty,
 * so callers always get a non-null map. isEmulator reports the flag set through setEmulator as 1
 * or 0.
 */
package com.alritra.gamesdk.util;

import android.content.Context;

import java.util.HashMap;

public class AntiEmulatorUtil {
    private static AntiEmulatorUtil instance = null;
    private Context context = null;
    private HashMap<String, String> antiMap = null;
    private Boolean bIsEmulator = false;

    // 构造方法
    private AntiEmulatorUtil() {
    }

    // 获取单例
    public static AntiEmulatorUtil getInstance() {
        if (instance == null) {
            instance = new AntiEmulatorUtil();
        }
        return instance;
    }

    /**
     * 初始化方法
     *
     * @param context 上下文环境
     */
    public void init(Context context) {
        this.context = context;
        createMap();
    }

    /**
     * 获取反模拟器map
     */
    public HashMap<String, String> getAntiMap() {
        // createMap only creates or clears the map, so an empty map is simply reset again here;
        // entries added by callers stay until init runs again.
        if (null == antiMap || antiMap.size() <= 0) {
            createMap();
        }

        return antiMap;
    }

    //设置通过鉴别模拟器
    public void setEmulator(Boolean isEmulator) {
        bIsEmulator = isEmulator;
    }

    //判断是否模拟器
    public int isEmulator() {
        // The flag starts as false, so isEmulator returns 0 until setEmulator(true) is called.
        return bIsEmulator ? 1 : 0;
    }


    /**
     * 创建反模拟器map
     */
    private void createMap() {
        // Reusing the existing instance means any map already returned by getAntiMap is emptied
        // too, not replaced.
        if (null == antiMap) {
            antiMap = new HashMap<String, String>();
        } else {
            antiMap.clear();
        }
    }

}
