/*
 * Static holder for one factory; getInstance returns null until setInstance runs, and
 * setInstance(null) removes an installed one.
 */
package com.dorrotro.android.client.appsdk;

/** Installed by an app that shows its own authenticator chooser; without one the SDK's screen shows. */
public abstract class AsmSelectionUIFactory {
    private static AsmSelectionUIFactory instance;

    public static AsmSelectionUIFactory getInstance() {
        return instance;
    }

    public static void setInstance(AsmSelectionUIFactory factory) {
        instance = factory;
    }

    public abstract AsmSelectionUI createAsmSelectionUIInstance();
}
