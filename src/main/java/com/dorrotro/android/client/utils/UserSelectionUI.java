/*
 * One blocking call returns the chosen index; showWhenLocked asks for display over the lock
 * screen.
 */
package com.dorrotro.android.client.utils;

import java.util.List;

/** Asks the user to pick one of several user names; the index picked, -1 for cancel, -2 for a system cancel. */
public interface UserSelectionUI {
    int openUI(ActivityProxy caller, List<String> usernames, boolean showWhenLocked);
}
