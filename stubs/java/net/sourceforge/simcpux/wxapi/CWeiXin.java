// Stands in for the WeChat share wrapper. WeChat is not installed here, so, as its SDK does then,
// every share fails to send and the failure goes back through the SDK's WeChat callback.
package net.sourceforge.simcpux.wxapi;

import android.content.Context;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;

public class CWeiXin {
	public CWeiXin(Context context) {
	}

	public void SendApp(String title, String description, int thumbResId, String url, int scene) {
		sendFailed();
	}

	public void SendApp(String title, String description, String thumbPath, String url, int scene) {
		sendFailed();
	}

	public void SendPicToWeChat(String title, String description, int thumbResId, String picPath, int scene) {
		sendFailed();
	}

	private void sendFailed() {
		SDKCallBacks.getIns().onWeixinCallback(SDKCallBack.Weixin.WEIXIN_CODE_SENT_FAILED);
	}
}
