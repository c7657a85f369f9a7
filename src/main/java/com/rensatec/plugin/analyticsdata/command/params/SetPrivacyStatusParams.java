/*
 * Carries the integer privacy status for the set-privacy-status command, and lets the validation
 * layer reject it through Malformable.
 */
package com.rensatec.plugin.analyticsdata.command.params;

import androidx.annotation.Keep;

import app.validation.Malformable;

@Keep
public final class SetPrivacyStatusParams implements Malformable {
    private final int status;

    public SetPrivacyStatusParams(int status) {
        this.status = status;
    }

    public final int getStatus() {
        return this.status;
    }

    // Only statuses 0 to 2 are accepted.
    @Override
    public boolean isMalformed() {
        // For example, -1 or 3 make this return true, while 0, 1 and 2 return false.
        return !(this.status >= 0 && this.status <= 2);
    }
}
