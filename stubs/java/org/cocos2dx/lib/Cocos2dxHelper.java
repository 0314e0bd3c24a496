// Stands in for the Cocos2d-x engine's helper: whether the game's background music plays, which the
// game sets through the engine's play and stop calls.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	private static boolean sBackgroundMusicPlaying = false;

	public static void playBackgroundMusic(String path, boolean isLoop) {
		sBackgroundMusicPlaying = true;
	}

	public static void stopBackgroundMusic() {
		sBackgroundMusicPlaying = false;
	}

	public static boolean isBackgroundMusicPlaying() {
		return sBackgroundMusicPlaying;
	}
}
