// Stands in for the Cocos2d-x engine's local storage: string items kept across launches, here in
// the shared preferences of the game activity's context.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxLocalStorage {
	private static SharedPreferences prefs() {
		return Cocos2dxActivity.getContext().getSharedPreferences("Cocos2dxLocalStorage", Context.MODE_PRIVATE);
	}

	public static void setItem(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static String getItem(String key) {
		return prefs().getString(key, null);
	}
}
