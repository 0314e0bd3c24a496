package com.alritra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alritra.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void splashSchemeLinkAndViewMode() throws Exception {
		Host host = new Host();
		assertEquals(View.VISIBLE, host.game().splashView.getVisibility());
		host.exec("{\"cmd\":\"hideSplashView\"}");
		assertEquals(View.INVISIBLE, host.game().splashView.getVisibility());

		host.exec("open alritra://game?from=share&enterParams=room42");
		// Runs 1.5 s of looper and clock time so a delayed delivery has happened before the output
		// is searched.
		host.exec("wait 1500");
		assertTrue(Host.out.toString(), Host.out.contains("game<< handleRemoteNotification(, |share, room42, 0)"));

		// a link without both parameters is not passed on
		host.exec("open alritra://game?from=share");
		host.exec("wait 1500");
		// Both links use from=share, so a count of one shows that the second, which lacks
		// enterParams, added no line.
		assertEquals(1, Host.out.stream().filter(l -> l.startsWith("game<< handleRemoteNotification(, |share")).count());

		// The mode reaches the game one lower: 1 gives onChangeViewMode(0) and 2 gives
		// onChangeViewMode(1).
		host.exec("call changeViewMode 1");
		assertTrue(Host.out.toString(), Host.out.contains("game<< onChangeViewMode(0)"));
		host.exec("call changeViewMode 2");
		assertTrue(Host.out.toString(), Host.out.contains("game<< onChangeViewMode(1)"));
	}

	@Test
	public void aSecondGameActivityParksItsLinkForTheFirst() throws Exception {
		Host host = new Host();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("alritra://game?from=qq&enterParams=p7"));
		// it finishes in onCreate, so Android goes no further with it
		GameActivity second = Robolectric.buildActivity(GameActivity.class, link).create().get();
		assertTrue(second.isFinishing());
		// The finishing instance left its enterParams in AppContext for the running one to pick
		// up.
		assertEquals("p7", AppContext.getIns().getStrParams());

		// the first comes back to the front and delivers the link once
		host.game().onPause();
		host.game().onResume();
		host.exec("wait 1500");
		assertTrue(Host.out.toString(), Host.out.contains("game<< handleRemoteNotification(, |qq, p7, 0)"));
		// The parked from is null after delivery, so the link is not held for a later resume.
		assertNull(AppContext.getIns().getStrFrom());
	}

	@Test
	public void lowMemoryReachesTheGame() {
		// before the game activity exists the warning has nowhere to go
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		app.onLowMemory();
		Host host = new Host();
		app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE); // not low enough
		app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		app.onLowMemory();
		host.settle();
		// Only two warnings count: TRIM_MEMORY_RUNNING_LOW and the onLowMemory that comes after
		// Host exists.
		assertEquals(Host.out.toString(), 2, Collections.frequency(Host.out, "game<< onMemoryWarning()"));
	}
}
