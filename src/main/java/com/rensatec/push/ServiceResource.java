package com.rensatec.push;

import androidx.annotation.Keep;

/**
 * Used to filter resource services for Push SDK.
 */
@Keep
public enum ServiceResource {

    /**
     * Use resources for Firebase.
     */
    FIREBASE,

    /**
     * Use resources for Huawei.
     */
    HMS
}
