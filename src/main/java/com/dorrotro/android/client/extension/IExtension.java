/*
 * Read-only view of one extension; adding and removing go through IExtensionList.
 */
package com.dorrotro.android.client.extension;

/** One extension of a FIDO message: its id, its data and whether an unknown one must fail. */
public interface IExtension {
    String getId();

    String getData();

    boolean isFailIfUnknown();
}
