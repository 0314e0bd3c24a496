package com.alritra.gamesdk.event.data;

import android.content.Intent;

/**
 * Data of the game activity's lifecycle events.
 */
public class GameEventData {

    /**
     * What onActivityResult received, published as ACTIVITY_RESULT.
     */
    public static class ActivityResult {
        /**
         * Tells a handler which started activity this result answers.
         */
        public int requestCode;
        public int resultCode;
        /**
         * May be null when the activity returned no Intent.
         */
        public Intent data;

        public ActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
