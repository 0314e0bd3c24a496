/*
 * Tests the connector end to end under Robolectric: the game side is driven through Host commands,
 * a second ConnectorManager acts as the nearby host, and every line sent to the game is read back
 * from Host.out. The test searches, connects, exchanges one message each way, hangs up, then
 * checks that connecting to the closed host fails.
 */
package com.alritra.framework.connect;

import static org.junit.Assert.assertTrue;

import com.alritra.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ConnectorTest {
	/**
	 * Returns group 1 of the first Host.out line the whole regex matches, so each regex needs one
	 * capture group; scanning holds Host.out's lock, and failing to match throws with the full
	 * output.
	 */
	static String find(String regex) {
		Pattern p = Pattern.compile(regex);
		synchronized (Host.out) {
			for (String line : Host.out) {
				Matcher m = p.matcher(line);
				if (m.matches()) {
					return m.group(1);
				}
			}
		}
		throw new AssertionError(regex + " not in " + Host.out);
	}

	/**
	 * Needs an exact whole-line match, unlike find.
	 */
	static void assertOut(String line) {
		assertTrue(line + " not in " + Host.out, Host.out.contains(line));
	}

	// the game searches, finds a nearby host (a second connector), connects, talks both ways, hangs up;
	// then the host goes away and connecting to it fails
	@Test
	public void findConnectTalkAndDisconnect() throws Exception {
		Host host = new Host();
		ConnectorManager peer = new ConnectorManager(RuntimeEnvironment.getApplication());
		peer.init("wifi", "对面");
		peer.startServer();
		host.exec("call connectorInit \"wifi\"");
		assertOut("game<< nativeConnectorDeviceOpened(" + ConnectorManager.TYPE_WIFI + ")");
		host.exec("call connectorStartSearch");
		// Gives the search 2.5 s to find the peer and finish before the output is checked.
		host.exec("wait 2500");
		String peerId = find("game<< nativeConnectorServerFound\\(对面, (\\w+)\\)");
		assertOut("game<< nativeConnectorDeviceSearchEnd()");

		host.exec("call connectorConnectServer " + peerId);
		assertOut("game<< nativeConnectorDeviceConnect(" + peerId + ", 对面, false, 1)");
		// The second connect line names the game's own device, whose id is captured so the peer
		// can send to it.
		String gameId = find("game<< nativeConnectorDeviceConnect\\((\\w+), robolectric, true, 1\\)");
		host.exec("call connectorSendMsg \"你好\" " + peerId);
		// The last argument is the hashCode of the message text.
		assertOut("game<< nativeConnectorMessageReceived(" + gameId + ", 你好, wifi, " + "你好".hashCode() + ")");
		peer.send("收到", gameId);
		// Lets the peer's message arrive before it is looked for.
		host.exec("wait 300");
		assertOut("game<< nativeConnectorMessageReceived(" + peerId + ", 收到, wifi, " + "收到".hashCode() + ")");

		host.exec("call connectorCloseConnection");
		assertOut("game<< nativeConnectorDeviceDisconnect(robolectric, 对方已断开)");

		peer.close();
		host.exec("call connectorConnectServer " + peerId);
		// After peer.close, the same connect must report error 1 with a message starting 连接失败: ;
		// find throws otherwise.
		find("game<< nativeConnectorError\\(1, (连接失败: .*)\\)");
	}
}
