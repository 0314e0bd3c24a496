/*
 * Follows push messages from the token sent at init to delivery to the game. A message that
 * arrives while the game is in front but nothing watches is kept, and the tap on it hands it over.
 * Once the game watches, messages arrive at once. With the app faked into the background, a
 * message becomes a notification whose tap reaches the game. The stub push server records receive
 * and click feedback for each message id.
 */
package com.alritra.gamesdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;

import com.alritra.stubs.Host;
import com.alritra.stubs.ServerPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * P1 has no closing brace, so each broadcast below can finish it: one adds only the brace, the
     * other a state field first.
     */
    static final String P1 = "{\"alert\":\"新活动\",\"typushid\":\"p1\",\"payload\":\"{\\\"act\\\":7}\"";

    @Test
    public void pushTokenIsSubmittedAndPushesReachTheGameKeptUntilWatchedOrThroughTheirNotification() throws Exception {
        Host host = new Host();
        host.exec("{\"cmd\":\"initSdk\",\"url\":\"http://login.server.example/\"}");
        // The wait lets init submit the push token to the stub server.
        host.exec("wait 2000");
        assertEquals("5f3a9c0e7b2d4e61", ServerPush.tokens.get("5f3a9c0e7b2d4e61"));
        // After init, checkNeedStartWork returns false for the app.
        assertFalse(TYPushManager.checkNeedStartWork(RuntimeEnvironment.getApplication()));

        // the game is in front but nothing watches yet: the message is kept
        host.exec("broadcast android.intent.action.alritra.notify.receive " + P1 + "}");
        assertFalse(Host.out.toString().contains("handleRemoteNotification"));
        // its tap brings the game back (onRestart sets the observer, which takes the kept message)
        host.exec("broadcast android.intent.action.alritra.notify.click " + P1 + ",\"state\":2}");
        // The last argument is the state given with the click, 2.
        assertTrue(Host.out.toString(), Host.out.contains("game<< handleRemoteNotification(新活动, p1|TYPUSH, {\"act\":7}, 2)"));

        // now the game watches: the next push reaches it at once
        host.exec("broadcast android.intent.action.alritra.notify.receive {\"alert\":\"再来\",\"typushid\":\"p2\",\"payload\":\"{}\"}");
        // A push received while the game watches is passed on with state 0.
        assertTrue(Host.out.toString(), Host.out.contains("game<< handleRemoteNotification(再来, p2|TYPUSH, {}, 0)"));

        // behind another app, a push shows as a notification; its tap reaches the game
        Context app = RuntimeEnvironment.getApplication();
        // The app's own process is listed with cached importance, so the code sees the game as
        // behind another app.
        ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(behind));
        host.exec("broadcast android.intent.action.alritra.notify.receive {\"alert\":\"好友来访\",\"typushid\":\"p3\",\"payload\":\"{\\\"room\\\":3}\"}");
        assertTrue(Host.out.toString(), Host.out.contains("notification: 好友来访"));
        // Shown as a notification, the push is not passed to the game yet.
        assertFalse(Host.out.toString().contains("p3|TYPUSH"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the notification's content intent stands for the user's tap; the wait lets the
        // intent be handled.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        host.exec("wait 1000");
        assertTrue(Host.out.toString(), Host.out.contains("game<< handleRemoteNotification(好友来访, p3|TYPUSH, {\"room\":3}, 2)"));
        // containsAll checks that each event was reported, not their order or count.
        assertTrue(ServerPush.feedback.toString(), ServerPush.feedback.containsAll(
                Arrays.asList("p1 receive", "p1 click", "p2 receive", "p3 receive", "p3 click")));
    }
}
