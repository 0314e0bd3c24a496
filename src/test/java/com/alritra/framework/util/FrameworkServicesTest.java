/*
 * Exercises framework services the game calls through Host: file helpers, alert dialogs, SMS
 * sending, device and game info, and app-install checks. Each test starts with a fresh Host and an
 * empty Host.out; direct call results appear as "=> value" lines and callbacks to the game as
 * "game<< ..." lines. last() skips the periodic ishallmode lines so assertions see the newest line
 * that matters.
 */
package com.alritra.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.alritra.stubs.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FrameworkServicesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Host host;

	@Before
	public void start() {
		host = new Host();
		// Clearing after construction drops whatever the new Host printed while starting.
		Host.out.clear();
	}

	// the last line, leaving out the emulator timer's calls
	private String last() {
		for (int i = Host.out.size() - 1;; i--) {
			if (!Host.out.get(i).startsWith("game<< ishallmode(")) {
				return Host.out.get(i);
			}
		}
	}

	@Test
	public void filesAreCreatedListedAndDeleted() throws Exception {
		String dir = tmp.getRoot() + "/a/b";
		// The a/b directories don't exist yet in the fresh temporary folder, so a true result
		// shows createFile makes them too.
		host.exec("call createFile \"" + dir + "/f.txt\"");
		assertEquals("=> true", last());
		host.exec("call checkFileExist \"" + dir + "/f.txt\"");
		assertEquals("=> true", last());
		host.exec("call createDir \"" + dir + "/sub\"");
		host.exec("call listSubFiles \"" + dir + "\"");
		// The result is a bare JSON array, so it is wrapped as {"l": ...} for JSONObject; its two
		// entries are f.txt and sub.
		JSONObject listed = new JSONObject("{\"l\":" + last().substring(3) + "}");
		assertEquals(2, listed.getJSONArray("l").length());
		host.exec("call deleteFile \"" + dir + "/f.txt\"");
		assertEquals("=> true", last());
		host.exec("call checkFileExist \"" + dir + "/f.txt\"");
		assertEquals("=> false", last());
		// Deleting a file that is already gone returns false.
		host.exec("call deleteFile \"" + dir + "/f.txt\"");
		assertEquals("=> false", last());
		// A missing directory lists as [].
		host.exec("call listSubFiles \"" + dir + "/none\"");
		assertEquals("=> []", last());
		// A missing resource reads as an empty string.
		host.exec("call readFromResource \"none.txt\"");
		assertEquals("=> ", last());
		host.exec("call getWritablePath false");
		// getWritablePath false gives the app's files directory.
		assertEquals("=> " + host.game().getFilesDir().getAbsolutePath(), last());
		assertTrue(new File(dir + "/sub").isDirectory());
	}

	@Test
	public void alertShowsTheGivenButtonsAndReportsTheTappedOne() throws Exception {
		// Arguments are the alert id, title, content and three button labels; empty labels and an
		// empty title are left out, as the second dialog line shows.
		host.exec("call tuyooalert 1 \"t\" \"c\" \"OK\" \"Cancel\" \"\"");
		assertTrue(Host.out.contains("dialog: t | c | OK | Cancel"));
		host.exec("click button2");
		// The reply is the alert id and the button's zero-based index: button2 gives 1, button3
		// gives 2.
		assertEquals("game<< clickedalertbutton(1, 1)", last());
		host.exec("call tuyooalert 7 \"\" \"c\" \"\" \"\" \"Later\"");
		assertTrue(Host.out.contains("dialog: c | Later"));
		host.exec("click button3");
		assertEquals("game<< clickedalertbutton(7, 2)", last());
	}

	@Test
	public void smsReportsSentAndFailed() throws Exception {
		host.exec("call canSenMs");
		assertEquals("=> true", last());
		host.exec("call sendMs \"hi\" \"10086\"");
		// A send that succeeds reports (1, 1); an empty number fails at once with (0, 2), and a
		// radio failure later with (0, 3).
		assertTrue(Host.out.toString(), Host.out.contains("game<< retSendMsResult(1, 1)"));
		host.exec("call sendMs \"hi\" \"\"");
		assertEquals("game<< retSendMsResult(0, 2)", last());

		// the radio fails to send the third one
		SendMS.getInstance().sendSMS("hi", "10010");
		// Takes the sent PendingIntent of the last message and fires it with a failure result
		// code, as the radio would.
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		PendingIntent sent = sms.getLastSentTextMessageParams().getSentIntent();
		sms.clearLastSentTextMessageParams();
		sent.send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		host.settle();
		assertTrue(Host.out.toString(), Host.out.contains("game<< retSendMsResult(0, 3)"));

		TelephonyManager tm = (TelephonyManager) host.game().getSystemService(Context.TELEPHONY_SERVICE);
		// Without a SIM, canSenMs reports false.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		host.exec("call canSenMs");
		assertEquals("=> false", last());
	}

	@Test
	public void staticInfoTellsDeviceAndGame() throws Exception {
		host.exec("call getAllStaticInfo");
		JSONObject info = new JSONObject(last().substring(3));
		assertEquals("com.alritra.main", info.getString("packageName"));
		// 35 is the API level the test environment runs under.
		assertEquals(35, info.getInt("sdkInt"));
		assertEquals(SystemInfo.getInstance().gameid, info.getInt("gameId"));
		assertEquals(SystemInfo.getInstance().clientId, info.getString("clientId"));
		assertTrue(info.toString(), info.getInt("screenWidth") > 0 && info.has("model") && info.has("versionName"));
		host.exec("call getRealTimeDynamicInfo");
		assertTrue(last(), new JSONObject(last().substring(3)).has("network"));
	}

	@Test
	public void thirdAppInstalledOrNot() throws Exception {
		// A raw JSON line goes through the command dispatch to RunThirdAppInstallOrNot; the reply
		// echoes the request and adds installed, which is true for the app's own package.
		host.exec("{\"cmd\":\"third_app_install_or_not\",\"packageName\":\"com.alritra.main\",\"scheme\":\"s\",\"appCode\":3}");
		assertEquals("game<< {\"cmd\":\"third_app_install_ret\",\"packageName\":\"com.alritra.main\",\"scheme\":\"s\",\"appCode\":3,\"installed\":true}", last());
		host.exec("{\"cmd\":\"third_app_install_or_not\",\"packageName\":\"com.not.there\",\"scheme\":\"s\",\"appCode\":4}");
		assertTrue(last(), last().endsWith("\"appCode\":4,\"installed\":false}"));
	}
}
