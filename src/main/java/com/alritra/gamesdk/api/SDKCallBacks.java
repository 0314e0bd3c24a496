/*
 * Fans SDK login results out to the game's registered listeners and holds the game's pay,
 * user-action and Weixin callbacks in one process-wide singleton. The wrapper from
 * getLoginListener sorts each login code: failure codes go to LoginManager, and success-type codes
 * are remapped and forwarded to every listener added through addLoginListener. On first creation,
 * init subscribes to two view events so a service-view callback can be stored and later fired with
 * code 0.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.gameutil.GameUtilCallBack;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashSet;
import java.util.Set;

public class SDKCallBacks {
	private SDKCallBack.Pay payCallback = null;
	/**
	 * Created lazily and cached, so every caller of getLoginListener receives the same instance,
	 * which addLoginListener relies on to keep it out of the set.
	 */
	private SDKCallBack.Login wrapperListener = null;
	/**
	 * Set by the VIEW_SHOW_SERVICE event and fired by VIEW_SHOW_SERVICE_BACK; it stays null until
	 * the first of these events arrives.
	 */
	public SDKCallBack.UserInfo serviceOpenCallback = null;
	private SDKCallBack.UserAction userAction = null;
	private SDKCallBack.Weixin weixin = null;
	private Set<SDKCallBack.Login> loginListeners = null;

	public SDKCallBack.Login getLoginListener() {
		if(wrapperListener==null){
			wrapperListener = new SDKCallBack.Login() {
				@Override
				public void callback(int code, String msg) {
					// Codes 0, 2, 5 and 6 are reported to LoginManager as failures; 1, 3 and 4
					// reach the game listeners; any other code is dropped.
					switch (code) {
						case 0:
						case 2:
						case 5:
						case 6:
							LoginManager.getInstance().loginFailed(code);
							break;
						case 1:
						case 3:
						case 4:
							loginCallback(code, msg);
							break;
						default:
							break;
					}
				}
			};
		}
		return wrapperListener;
	}

	public void loginCallback(int code,String msg){
		if (loginListeners != null && loginListeners.size() > 0) {
			for (final SDKCallBack.Login listener : loginListeners) {
				// Each listener receives the code as mapped by LoginManager, not the raw wrapper
				// code; a HashSet gives no fixed delivery order.
				listener.callback(LoginManager.getInstance().getLoginCallbackCode(code),msg);
			}
		} else {
			SDKLog.i("loginListeners.size() == 0");
		}
	}

	private static SDKCallBacks _ins = null;
	public static SDKCallBacks getIns() {
		if (_ins == null) {
			_ins = new SDKCallBacks();
			// init runs only when the instance is first created, so the event subscriptions are
			// registered once.
			_ins.init();
		}
		return _ins;
	}

	private void init() {
		EventBus.subscribe("VIEW_SHOW_SERVICE", new EventHandler() {
			@Override
			public void call(Object args) {
				// The cast throws ClassCastException if the event payload is not a SERVICE.
				GameUtilModel.SERVICE service = (GameUtilModel.SERVICE) args;
				serviceOpenCallback = service.callback;
			}
		});
		EventBus.subscribe("VIEW_SHOW_SERVICE_BACK", new EventHandler() {
			@Override
			public void call(Object args) {
				if (serviceOpenCallback != null) {
					serviceOpenCallback.callback(0, "");
				}
			}
		});
		GameUtilCallBack.getIns();
	}

	public void setPayCallback(SDKCallBack.Pay pay) {
		if (pay == null) {
			throw new NullPointerException("pay call back null");
		}
		this.payCallback = pay;
	}

	public SDKCallBack.Pay getPayCallBack() {
		return payCallback;
	}

	public SDKCallBack.UserAction getUserAction() {
		return userAction;
	}

	public void setUserAction(SDKCallBack.UserAction userAction) {
		this.userAction = userAction;
	}

	public void setWeixin(SDKCallBack.Weixin weixin) {
		this.weixin = weixin;
	}

	public void onWeixinCallback(int code) {
		if (weixin != null) {
			weixin.callback(code);
		}
	}

	public void addLoginListener(SDKCallBack.Login loginListener) {
		if(loginListeners == null) {
			loginListeners = new HashSet<>();
		}
		// Skips null, duplicates (judged by equals) and the wrapper itself, so a forwarded
		// callback cannot re-enter the wrapper through the set.
		if(loginListener != null && !loginListeners.contains(loginListener) && !loginListener.equals(getLoginListener())) {
			loginListeners.add(loginListener);
		}
	}
}
