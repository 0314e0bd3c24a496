package com.alritra.libs.game.SNS;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.util.CAlritraLogSystem;
import com.alritra.libs.log.Log;
import com.alritra.main.AppContext;
import com.alritra.main.FrameworkHelper;
import com.alritra.nativeIO.MapTool;
import com.alritra.nativeIO.NativeOut;
import com.alritra.nativeIO.NativeOut.nativeOutProtocol;

import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * Home of the SDK listeners whose replies to the game have no other sender: the user's actions
 * inside the SDK, the client log and the results of the purchases.
 */
public class SDKActionWrapper implements AlriTra.UserActionCallback, CAlritraLogSystem.IAlritraLogSystemOb {
	static final String TAG = SDKActionWrapper.class.getSimpleName();
	/**
	 * Created lazily and shared by every command that needs these listeners.
	 */
	private static SDKActionWrapper instance = null;

	/**
	 * Each Purchase maps the SDK outcomes to the game's success, failed and back (cancel) replies.
	 */
	public final AlriTra.PurchaseListener buyListener = new Purchase(nativeOutProtocol.buy_success_ret,
			nativeOutProtocol.buy_failed_ret, nativeOutProtocol.buy_back_ret);
	public final AlriTra.PurchaseListener payDiamondListener = new Purchase(nativeOutProtocol.pay_diamond_success_ret,
			nativeOutProtocol.pay_diamond_failed_ret, nativeOutProtocol.pay_diamond_back_ret);
	// No back reply exists for these two: a cancel is reported as a failure.
	public final AlriTra.PurchaseListener consumeDiamondListener = new Purchase(nativeOutProtocol.consume_diamond_success_ret,
			nativeOutProtocol.consume_diamond_failed_ret, null);
	public final AlriTra.PurchaseListener buyCoinDirectListener = new Purchase(nativeOutProtocol.buy_coin_direct_success_ret,
			nativeOutProtocol.buy_coin_direct_failed_ret, null);
	public final AlriTra.DiamondCallback diamondListListener = new Diamonds(nativeOutProtocol.request_diamond_list_success_ret,
			nativeOutProtocol.request_diamond_list_failed_ret);
	/**
	 * The same reply serves both outcomes; a failure goes through returnFailedInfor instead of
	 * send.
	 */
	public final AlriTra.DiamondCallback productListListener = new Diamonds(nativeOutProtocol.get_product_list_ret,
			nativeOutProtocol.get_product_list_ret);

	// Every outcome of a single-player purchase hands over the product id.
	public final AlriTra.DanjiPurchaseListener danjiListener = new AlriTra.DanjiPurchaseListener() {
		@Override
		public void onSuccess(String productId) {
			// quote escapes the id, so quotes or backslashes in it keep the JSON valid.
			send(nativeOutProtocol.buy_danji_product_success_ret, "{\"productId\":" + JSONObject.quote(productId) + "}");
		}

		@Override
		public void onFail(String productId) {
			send(nativeOutProtocol.buy_danji_product_failed_ret, "{\"productId\":" + JSONObject.quote(productId) + "}");
		}

		@Override
		public void onCancel(String productId) {
			send(nativeOutProtocol.buy_danji_product_cancel_ret, "{\"productId\":" + JSONObject.quote(productId) + "}");
		}
	};

	/**
	 * Registers this as the SDK's user-action and log observer. These callbacks reach the game
	 * only after getInstance has first been called.
	 */
	private SDKActionWrapper() {
		AlriTra.setUserActionCallback(this);
		AlriTra.setAlritraLogSystemOb(this);
	}

	public static SDKActionWrapper getInstance() {
		if (instance == null) {
			instance = new SDKActionWrapper();
		}
		return instance;
	}

	@Override
	public void onClickExit() {
		send(nativeOutProtocol.user_click_exit_in_sdk, null);
	}

	@Override
	public void onOpenServiceView() {
		send(nativeOutProtocol.user_click_service_view_in_sdk, null);
	}

	@Override
	public void onEnterThirdAPK() {
		send(nativeOutProtocol.user_enter_third_apk, null);
	}

	@Override
	public void onExitThirdAPK() {
		send(nativeOutProtocol.user_exit_third_apk, null);
	}

	@Override
	public void bindMobileSuccess() {
		send(nativeOutProtocol.bind_mobile_success, null);
	}

	// WeChat's code 0 is a share done; any other code is a failure and goes out with the reply.
	@Override
	public void onWeiXinCallback(int code) {
		// Example: code -2 sends weixin_share_failed_ret with {"code":-2}.
		send(code == 0 ? nativeOutProtocol.weixin_share_success_ret : nativeOutProtocol.weixin_share_failed_ret,
				"{\"code\":" + code + "}");
	}

	// The game has no reply for it.
	@Override
	public void onCloseMusic() {
		Log.d(TAG, "onCloseMusic");
	}

	// The game keeps the SDK's client log lines.
	@Override
	public void onWriteLog(final String log) {
		((Cocos2dxActivity) AppContext.getIns().getGameActivity()).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				FrameworkHelper.writeClientLog(log);
			}
		});
	}

	@Override
	public void onReportRealLog(String tag, int code, String result) {
		// A failed set still sends the fields set so far.
		MapTool mapobj = new MapTool();
		try {
			mapobj.setCmd(nativeOutProtocol.report_client_instant_log);
			mapobj.set("tag", tag);
			mapobj.set("code", code);
			mapobj.set("result", result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		NativeOut.onCallNativeFunction(mapobj.getJsonstr());
	}

	/**
	 * Sends the reply with the fields of the JSON object the SDK handed over (its own cmd aside); a
	 * message that is not a JSON object (or null) leaves the reply with its cmd only.
	 */
	static void send(nativeOutProtocol cmd, String json) {
		MapTool mapobj = new MapTool();
		try {
			// The cmd is set before parsing, so a bad message still yields a cmd-only reply.
			mapobj.setCmd(cmd);
			JSONObject fields = new JSONObject(json);
			// A "cmd" in the SDK's JSON would overwrite the reply's own. Example:
			// {"cmd":1,"orderId":"a"} goes out as {"cmd":"<reply>","orderId":"a"}.
			fields.remove("cmd");
			Iterator<String> keys = fields.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				mapobj.set(key, fields.get(key));
			}
		} catch (Exception e) {
			Log.d(TAG, cmd + " without fields: " + json);
		}
		NativeOut.onCallNativeFunction(mapobj.getJsonstr());
	}

	private static class Purchase implements AlriTra.PurchaseListener {
		private final nativeOutProtocol success, failed, back;

		Purchase(nativeOutProtocol success, nativeOutProtocol failed, nativeOutProtocol back) {
			this.success = success;
			this.failed = failed;
			this.back = back;
		}

		@Override
		public void onSuccess(String json) {
			send(success, json);
		}

		@Override
		public void onPayInitiated(String json) {
			// Both initiated and in-process report pay_processing_ret with the SDK's fields.
			send(nativeOutProtocol.pay_processing_ret, json);
		}

		@Override
		public void onFail(String json) {
			// The raw SDK JSON goes to returnFailedInfor together with this listener's failed
			// reply.
			NativeOut.returnFailedInfor(json, failed);
		}

		@Override
		public void onCancel(String json) {
			if (back != null) {
				// The back reply carries no fields; the SDK's JSON is dropped.
				send(back, null);
			} else {
				NativeOut.returnFailedInfor(json, failed);
			}
		}

		@Override
		public void onPayInProcess(String json) {
			send(nativeOutProtocol.pay_processing_ret, json);
		}

		// AlriTra reports every outcome through the methods above.
		@Override
		public void onComplete(int status, String json) {
			// Only logged; nothing is sent to the game.
			Log.d(TAG, "pay onComplete " + status + " " + json);
		}
	}

	private static class Diamonds implements AlriTra.DiamondCallback {
		private final nativeOutProtocol success, failed;

		Diamonds(nativeOutProtocol success, nativeOutProtocol failed) {
			this.success = success;
			this.failed = failed;
		}

		@Override
		public void onSuccess(int code, String json) {
			send(success, json);
		}

		@Override
		public void onFailure(int code, String json) {
			NativeOut.returnFailedInfor(json, failed);
		}
	}
}
