/*
 * Declares no fields; FidoDevice refers to it as its device info.
 */
package com.rensatec.sl.ar.android.secsdk.fido.model;

public class FidoDeviceInfo {



    public FidoDeviceInfo() { }


}
