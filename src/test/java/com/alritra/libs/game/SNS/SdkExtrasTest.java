/*
 * Checks the SDK's extra commands after init: sharing without WeChat, an extend call for a
 * built-in login type, the exit prompt, the service view, and the float window's home-key
 * handling. Output is cleared after init, so count sees only the lines each test makes.
 */
package com.alritra.libs.game.SNS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;

import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.stubs.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkExtrasTest {
	private Host host;

	@Before
	public void start() throws Exception {
		host = new Host();
		host.exec("{\"cmd\":\"initSdk\",\"url\":\"http://login.server.example/\"}");
		Host.out.clear();
	}

	@Test
	public void everyShareFailsWithoutWeChat() throws Exception {
		// The three share shapes are type 0, type 1 with an image path, and type 1 with title,
		// description and picture.
		host.exec("{\"cmd\":\"share\",\"type\":0,\"room\":\"r\",\"prize\":\"p\",\"url\":\"http://x.example/\"}");
		host.exec("{\"cmd\":\"share\",\"type\":1,\"room\":\"r\",\"prize\":\"p\",\"url\":\"http://x.example/\",\"path\":\"/x.png\"}");
		host.exec("{\"cmd\":\"share\",\"type\":1,\"title\":\"t\",\"des\":\"d\",\"pic\":\"/x.png\"}");
		assertEquals(3, count("game<< {\"cmd\":\"weixin_share_failed_ret\",\"code\":-3}"));
	}

	@Test
	public void extendOfABuiltInTypeFailsWithTheActionEchoed() throws Exception {
		// tyGuest has no extension, so the action comes back inside the failure with its name in
		// the message.
		host.exec("{\"cmd\":\"thirdExtend\",\"action\":\"realName\",\"sdk\":\"tyGuest\"}");
		assertEquals(Host.out.toString(), 1, count("game<< {\"cmd\":\"third_extend_failed_ret\",\"action\":\"realName\","
				+ "\"result\":\"不支持的扩展接口：realName\"}"));
	}

	@Test
	public void exitIsAskedAndOnlyAConfirmationReachesTheGame() throws Exception {
		String ask = "{\"cmd\":\"ask_sdk_exit_ornot\",\"sdk\":\"tyGuest\"}";
		host.exec(ask);
		assertTrue(Host.out.contains("dialog: 退出游戏 | 确定要退出游戏吗？ | 退出 | 取消"));
		// Neither sdk_btn_right nor back tells the game anything; only sdk_btn_left sends the exit
		// confirmation.
		host.exec("click sdk_btn_right");
		host.exec(ask);
		host.exec("back");
		assertEquals(0, count("game<< {\"cmd\":\"user_click_exit_in_sdk\"}"));
		host.exec(ask);
		host.exec("click sdk_btn_left");
		assertEquals(1, count("game<< {\"cmd\":\"user_click_exit_in_sdk\"}"));
	}

	@Test
	public void serviceViewIsToldOpenedThenLeftOnResume() throws Exception {
		// Opening the service view tells the game at once and opens the browser on the login
		// server's service page with the room group in the query.
		host.exec("{\"cmd\":\"showForum\",\"roomGroup\":\"ddz\"}");
		assertEquals(1, count("game<< {\"cmd\":\"user_click_service_view_in_sdk\"}"));
		assertTrue(Host.out.toString(), Host.out.toString().contains(
				"intent: android.intent.action.VIEW http://login.server.example/open/v4/service/show?"));
		assertTrue(Host.out.toString(), Host.out.toString().contains("roomGroup=ddz"));
		assertEquals(0, count("game<< {\"cmd\":\"show_bbs_back_ret\"}"));
		// the player comes back from the browser, twice: only the first return ends the view
		for (int i = 0; i < 2; i++) {
			Instrumentation in = new Instrumentation();
			in.callActivityOnPause(host.game());
			in.callActivityOnResume(host.game());
			host.exec("wait 100");
		}
		// Only the first return reports the view as closed.
		assertEquals(1, count("game<< {\"cmd\":\"show_bbs_back_ret\"}"));
	}

	@Test
	public void floatWindowShowsAndTheHomeKeyHidesItWhileRegistered() throws Exception {
		List<String> seen = new ArrayList<>();
		for (final String e : new String[] {"VIEW_FLOAT_WIN_SHOW", "VIEW_FLOAT_WIN_HIDE"}) {
			// Each handler records the name of the event it was subscribed to, so seen shows which
			// events fired and in what order.
			EventBus.subscribe(e, new EventHandler<Object>() {
				@Override
				public void call(Object o) {
					seen.add(e);
				}
			});
		}
		host.exec("{\"cmd\":\"openFloatWnd\"}");
		host.exec("{\"cmd\":\"registerHomeKeyReceiver\"}");
		// Only the homekey reason hides the window; recentapps is ignored.
		host.exec("broadcast android.intent.action.CLOSE_SYSTEM_DIALOGS {\"reason\":\"recentapps\"}");
		host.exec("broadcast android.intent.action.CLOSE_SYSTEM_DIALOGS {\"reason\":\"homekey\"}");
		host.exec("{\"cmd\":\"unregisterHomeKeyReceiver\"}");
		// The receiver is unregistered, so this home key adds nothing.
		host.exec("broadcast android.intent.action.CLOSE_SYSTEM_DIALOGS {\"reason\":\"homekey\"}");
		assertEquals("[VIEW_FLOAT_WIN_SHOW, VIEW_FLOAT_WIN_HIDE]", seen.toString());
	}

	/**
	 * Counts exact matches over a copy of Host.out.
	 */
	private static int count(String line) {
		int n = 0;
		for (String l : new ArrayList<>(Host.out)) {
			n += l.equals(line) ? 1 : 0;
		}
		return n;
	}
}
