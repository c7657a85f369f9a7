/*
 * Holds a replaceable global factory for UserSelectionUI instances; getInstance lazily installs a
 * default that creates DefaultUserSelectionUI.
 */
package com.dorrotro.android.client.utils;

import userselection.DefaultUserSelectionUI;

public abstract class UserSelectionUIFactory {
    private static UserSelectionUIFactory instance;
    public abstract UserSelectionUI createUserSelectionUIInstance();
    public static UserSelectionUIFactory getInstance() {

        // A setInstance call before the first getInstance suppresses the default; later calls
        // replace the factory for subsequent lookups.
        if (instance == null) {
            setInstance(new UserSelectionUIFactory() {
                @Override
                public UserSelectionUI createUserSelectionUIInstance() {
                    return new DefaultUserSelectionUI();
                }
            });
        }
        return instance;
    }
    public static void setInstance(UserSelectionUIFactory iface) {
        synchronized(UserSelectionUIFactory.class) {
            instance = iface;
        }
    }
}
