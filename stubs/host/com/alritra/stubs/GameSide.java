// Stands in for the game's C++ side: libgame (stubs/native/game.c) hands every native call of
// FrameworkHelper here; each call is printed as the start's "game<<" line and kept for tests.
package com.alritra.stubs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class GameSide {
	/** What ishallmode answers: -1 would mean an emulator; this device is none. */
	public static int hallMode = 0;

	public static Object call(String name, Object[] args) {
		if (name.equals("callNativeFunction")) {
			Host.print("game<< " + new String(Base64.getMimeDecoder().decode((String) args[0]), StandardCharsets.UTF_8));
			return null;
		}
		List<String> shown = new ArrayList<>();
		for (Object a : args) {
			shown.add(a instanceof byte[] ? "byte[" + ((byte[]) a).length + "]" : String.valueOf(a));
		}
		Host.print("game<< " + name + "(" + String.join(", ", shown) + ")");
		return name.equals("ishallmode") ? hallMode : name.equals("ishallmodeVersion") ? 1 : null;
	}
}
