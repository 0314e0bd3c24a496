/*
 * Handles openPayUrl by starting the MyBrowserViewZfb activity from the game activity, with url,
 * tag, paytype and jsonString as string extras. All four keys are required. Nothing here catches
 * exceptions, so a missing key throws NullPointerException back through onCallJavaFunction before
 * the activity starts.
 */
package com.alritra.nativeIO;

import android.content.Intent;
import android.os.Bundle;

import com.alritra.libs.log.Log;
import com.alritra.main.AppContext;
import com.alritra.main.MyBrowserViewZfb;

import java.util.Map;

class RunOpenPayUrl implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		Intent intent = new Intent();  
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);   
		intent.setClass(AppContext.getIns(), MyBrowserViewZfb.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", map.get("url").toString());
		bundle.putString("tag", map.get("tag").toString());
		bundle.putString("paytype", map.get("paytype").toString());
		bundle.putString("jsonString", map.get("jsonString").toString());
		intent.putExtras(bundle);
		AppContext.getIns().getGameActivity().startActivity(intent);
	}

}
