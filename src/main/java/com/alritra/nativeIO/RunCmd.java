/*
 * Each handler gets one command's decoded map; every implementation shares TAG.
 */
package com.alritra.nativeIO;

import java.util.Map;

interface RunCmd {
	String TAG = RunCmd.class.getSimpleName();

	void run(Map<String, Object> map);
}
