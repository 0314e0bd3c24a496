package com.alritra.gamesdk.notify.model;

/**
 * A push message: its text, its push id, the game's payload and the app state when it came
 * (0 in front, 2 behind, 3 not running).
 */
public class PushMessage {
    public String alert;
    public String typushid;
    public String payload;
    /**
     * 0 in front, 2 behind, 3 not running, or state missing from a click.
     */
    public int state;
}
