/*
 * Each event arrives as a contract string, with its values in a Bundle.
 */
package handler;

import android.os.Bundle;

/**
 * A page component that takes the events bound to it by a page definition.
 */
public interface EventHandler {
    void handle(String contract, Bundle data);
}
