/*
 * Limits SMS code requests with a countdown. A click is ignored while the button is DELAYING or
 * when the conditioner refuses. Otherwise setState(DELAYING) disables the button and starts a
 * 60-second CountDownTimer that shows the remaining seconds, and the listener is asked for a code.
 * When the timer ends the state becomes DELAYED, which enables the button again with different
 * text.
 */
package com.alritra.gamesdk.login.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.alritra.gamesdk.util.ResourceUtil;

/**
 * The "get SMS code" button: when its conditioner agrees it asks its listener for a code, then
 * counts down before it can ask again.
 */
public class CodeButton extends Button {

    public enum State {
        NOMAL, DELAYING, DELAYED
    }

    public interface Conditioner {
        boolean condition();
    }

    public interface CodeListener {
        void onGetCode(int type);
    }

    private static final long DELAY_MS = 60 * 1000;

    private Conditioner conditioner = null;
    private CodeListener listener = null;
    private State state = State.NOMAL;
    private CountDownTimer timer = null;

    public CodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(State.NOMAL);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null conditioner lets every click through; only a non-null one that returns
                // false blocks it.
                if (state == State.DELAYING || (conditioner != null && !conditioner.condition())) {
                    return;
                }
                setState(State.DELAYING);
                if (listener != null) {
                    listener.onGetCode(0);
                }
            }
        });
    }

    public void setConditioner(Conditioner conditioner) {
        this.conditioner = conditioner;
    }

    public void setListener(CodeListener listener) {
        this.listener = listener;
    }

    public void setState(State newState) {
        state = newState;
        // Any running countdown is cancelled first, so an old timer can never keep ticking and
        // later force the state to DELAYED.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        switch (newState) {
            case DELAYING:
                setEnabled(false);
                showSeconds(DELAY_MS / 1000);
                timer = new CountDownTimer(DELAY_MS, 1000) {
                    @Override
                    public void onTick(long left) {
                        // Rounds up so the label never shows 0 before onFinish: 59001 ms left
                        // shows 60, and 58400 ms shows 59.
                        showSeconds((left + 999) / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // Cleared before setState so that setState does not try to cancel the
                        // timer that is already finishing.
                        timer = null;
                        setState(State.DELAYED);
                    }
                }.start();
                break;
            case DELAYED:
                setEnabled(true);
                setText(text("sdk_code_delayed"));
                break;
            default:
                setEnabled(true);
                setText(text("sdk_get_sms_code"));
                break;
        }
    }

    private void showSeconds(long seconds) {
        setText(String.format(text("sdk_code_delaying"), seconds));
    }

    private String text(String name) {
        return ResourceUtil.getString(getContext(), name);
    }
}
