/*
 * Checks that a new Host starts the app with GameActivity registered in AppContext and shown
 * first, and that a JSON command given to callJavaFunction comes back to the game as a reply.
 */
package com.alritra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alritra.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void gameStartsAndCommandsReachTheirRunCmd() throws Exception {
		Host host = new Host();
		assertNotNull(AppContext.getIns());
		assertEquals(host.game(), AppContext.getIns().getGameActivity());
		assertEquals("com.alritra.main", FrameworkHelper.getPackageName());
		assertTrue(Host.out.contains("screen: GameActivity"));

		host.exec("{\"cmd\":\"setMaxSimultaneousStreams\",\"count\":3}");
		// The reply names the command in snake case with a _ret suffix and echoes the count.
		assertTrue(Host.out.toString(), Host.out.contains("game<< {\"cmd\":\"set_max_simultaneous_streams_ret\",\"count\":3}"));
	}
}
