// Stands in for the Cocos2d-x engine's helper: no background music plays here.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static boolean isBackgroundMusicPlaying() {
		return false;
	}
}
