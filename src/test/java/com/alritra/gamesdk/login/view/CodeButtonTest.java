/*
 * Checks CodeButton's cycle: a click asks for a code only when its conditioner returns true, and
 * then the button is disabled for a sixty-second countdown. The countdown shows the seconds left,
 * ignores clicks, and ends with the button enabled and a retry label. Setting the NOMAL state
 * frees it at once.
 */
package com.alritra.gamesdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CodeButtonTest {
    @Test
    public void asksWhenItsConditionerAgreesThenWaitsAMinute() {
        CodeButton button = new CodeButton(RuntimeEnvironment.getApplication(), null);
        // One-element arrays let the lambdas below read and change these values.
        final boolean[] valid = {false};
        final int[] asked = {0};
        button.setConditioner(() -> valid[0]);
        button.setListener(type -> asked[0]++);
        assertEquals("获取验证码", button.getText().toString());

        // The conditioner still returns false, so the listener is not called.
        button.performClick();
        assertEquals(0, asked[0]);
        valid[0] = true;
        button.performClick();
        assertEquals(1, asked[0]);
        assertFalse(button.isEnabled());
        assertEquals("60秒后重发", button.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Twenty seconds of the main looper take the count from 60 to 40.
        assertEquals("40秒后重发", button.getText().toString());
        // While counting the button is disabled, so the click does not reach the listener.
        button.performClick();
        assertEquals(1, asked[0]);

        // Forty-one more seconds make 61 in all, past the sixty-second wait, so the countdown has
        // ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertTrue(button.isEnabled());
        assertEquals("重新获取", button.getText().toString());
        button.performClick();
        assertEquals(2, asked[0]);

        // A refused request frees the button at once.
        button.setState(CodeButton.State.NOMAL);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }
}
