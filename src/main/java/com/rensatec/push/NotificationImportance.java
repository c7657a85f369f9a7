package com.rensatec.push;

import androidx.annotation.Keep;

import kotlin.NoWhenBranchMatchedException;

/**
 * Possible values to specify the importance/priority of push notifications.
 */
@Keep
public enum NotificationImportance {
    /**
     * Push notification has no sound and does not appear in the status bar.
     */
    NONE,

    /**
     * Push notification does not make sound and appears at the bottom of the notification panel.
     */
    MIN,

    /**
     * Push notification makes sound but does not appear in heads-up mode.
     */
    LOW,

    /**
     * Push notification makes sound.
     */
    DEFAULT,

    /**
     * Push notification makes sound and appears in heads-up mode.
     */
    HIGH,

    /**
     * Push notification makes sound and appears in heads-up mode.
     */
    MAX,

    /**
     * Indicates that value is unspecified.
     */
    UNSPECIFIED;

    /**
     * Maps each constant to an ordered integer code: NONE through MAX give 0 to 5, rising with
     * importance. UNSPECIFIED gives -1000, well outside that range, so it cannot be taken for a
     * real level.
     */
    public final int toInt() {
        switch (this) {
            case UNSPECIFIED:
                return -1000;

            case NONE:
                return 0;

            case MIN:
                return 1;

            case LOW:
                return 2;

            case DEFAULT:
                return 3;

            case HIGH:
                return 4;

            case MAX:
                return 5;
            default:
                // Only reached if a constant is added without a case here; it fails loudly instead
                // of returning a default code.
                throw new NoWhenBranchMatchedException();
        }
    }

}
