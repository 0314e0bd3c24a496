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
	/** The arguments of the last call of each name. */
	public static final java.util.Map<String, Object[]> last = new java.util.concurrent.ConcurrentHashMap<>();

	public static Object call(String name, Object[] args) {
		if (name.equals("callNativeFunction")) {
			Host.print("game<< " + new String(Base64.getMimeDecoder().decode((String) args[0]), StandardCharsets.UTF_8));
			return null;
		}
		last.put(name, args);
		List<String> shown = new ArrayList<>();
		for (Object a : args) {
			shown.add(a instanceof byte[] ? "byte[" + ((byte[]) a).length + "]" : String.valueOf(a));
		}
		Host.print("game<< " + name + "(" + String.join(", ", shown) + ")");
		return name.equals("ishallmode") ? (Object) hallMode : name.equals("ishallmodeVersion") ? (Object) 1 : null;
	}
}
