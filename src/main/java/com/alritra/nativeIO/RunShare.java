package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

/**
 * WeChat share: a picture when the game gives "pic", an app link with the icon file when it gives
 * "path", otherwise an app link with the app icon. The result comes back through SDKActionWrapper.
 */
class RunShare implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// type is read first, so every branch fails without it, even the picture one.
			int type = (int) Double.parseDouble(map.get("type").toString());
			// "pic" wins over "path"; the picture branch needs title and des, the others need
			// room, prize and url.
			if (map.containsKey("pic")) {
				SNSWrapper.weixinShareWithPic(map.get("title").toString(),
						map.get("des").toString(), map.get("pic").toString(), type);
			} else if (map.containsKey("path")) {
				SNSWrapper.weixinShareWithIconFile(map.get("room").toString(),
						map.get("prize").toString(), map.get("url").toString(),
						map.get("path").toString(), type);
			} else {
				SNSWrapper.weixinShare(map.get("room").toString(),
						map.get("prize").toString(), map.get("url").toString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
