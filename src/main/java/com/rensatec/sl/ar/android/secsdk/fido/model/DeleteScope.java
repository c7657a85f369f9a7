package com.rensatec.sl.ar.android.secsdk.fido.model;

/**
 * Possible values for delete information.
 *
 */
public enum DeleteScope {

    /**
     * Scopes for a delete request: one entry, all entries, or all entries on one device.
     */
    DELETE_ONE,
    DELETE_ALL,
    DELETE_ALL_IN_A_DEVICE;

}
