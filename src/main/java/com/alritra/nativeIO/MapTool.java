package com.alritra.nativeIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON of a reply to the game: its "cmd" and its fields, in the order they are set.
 */
public class MapTool {
	private JSONObject json = new JSONObject();

	public void setCmd(NativeOut.nativeOutProtocol cmd) throws JSONException {
		// The enum constant's name is the cmd string, so renaming a constant changes the protocol.
		json.put("cmd", cmd.name());
	}

	// A null value goes out as JSON null.
	public void set(String key, Object value) throws JSONException {
		json.put(key, value == null ? JSONObject.NULL : value);
	}

	public String getJsonstr() {
		return json.toString();
	}
}
