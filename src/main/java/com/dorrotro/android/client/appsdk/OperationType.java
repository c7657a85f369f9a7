/*
 * Enumerates operations, each with a fixed flag for whether it belongs to the adaptive flow. Every
 * constant from INIT_ADAPTIVE to the end is adaptive, and every one before it is not.
 */
package com.dorrotro.android.client.appsdk;

import com.dorrotro.android.client.utils.Logger;

public enum OperationType {
    INIT_REG(false),
    // 2nd step on registration
    FINISH_REG(false),
    INIT_AUTH(false),
    FINISH_AUTH(false),
    LIST_REG(false),
    CANCEL_REG(false),
    CANCEL_AUTH(false),
    CANCEL_OOB_REG(false),
    CANCEL_OOB_AUTH(false),
    CANCEL_DELETE_REG(false),
    FINISH_OOB_REG(false),
    FINISH_OOB_AUTH(false),
    FINISH_DELETE_REG(false),
    INIT_OOB_REG(false),
    INIT_OOB_AUTH(false),
    INIT_DELETE_REG(false),
    START_OOB_REG(false),
    CANCEL_STATUS_OOB_REG(false),
    STATUS_OOB_REG(false),
    START_OOB_AUTH(false),
    CANCEL_STATUS_OOB_AUTH(false),
    STATUS_OOB_AUTH(false),
    DELETE_REG(false),
    FETCH_USER_DATA(false),
    PURGE_USER_DATA(false),
    UPDATE_REG(false),

    INIT_ADAPTIVE(true),
    INIT_ADAPTIVE_REG(true),
    INIT_SETUP(true),
    SETUP(true),
    CANCEL_SETUP(true),

    LIST_METHODS(true),
    DELETE_METHODS(true),

    // to verify existing methods (auth)
    INIT_VERIFY(true),
    VERIFY(true),
    CANCEL_VERIFY(true)
    ;


    /**
     * Set once per constant in the constructor and read through isAdaptive.
     */
    final boolean mIsAdaptive;

    OperationType(boolean isAdaptive) {
        mIsAdaptive = isAdaptive;
    }

    /**
     * Returns null instead of throwing. The match is case-sensitive, so "init_reg" logs a warning
     * and yields null. A null name is caught the same way.
     */
    static public OperationType getByName(String name) {
        String tag = OperationType.class.getName();
        OperationType type = null;
        try {
            type = OperationType.valueOf(name);
        } catch (Exception e) {
            Logger.w(tag, "not found "+ name);
        }
        return type;
    }

    public boolean isAdaptive() {
        return mIsAdaptive;
    }
}
