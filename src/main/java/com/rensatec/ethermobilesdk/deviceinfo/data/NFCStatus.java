/*
 * Three NFC states; @Keep stops code shrinking from removing the enum.
 */
package com.rensatec.ethermobilesdk.deviceinfo.data;

import androidx.annotation.Keep;

@Keep
public enum NFCStatus {
    NOT_AVAILABLE("NOT AVAILABLE"),
    ON("ON"),
    OFF("OFF");

    NFCStatus(String s) {

    }
}
