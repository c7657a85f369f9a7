/*
 * Lets the screen appear above the keyguard and turn the display on.
 */
package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/** Lets an SDK screen show over the lock screen. */
public final class ShowWhenLocked {
    private ShowWhenLocked() {
    }

    @SuppressWarnings("deprecation")
    public static void enable(Activity activity) {
        // From API 27 on, the Activity methods take the place of the window flags, which the else
        // branch still sets on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }
}
