/*
 * Gson data object for one extension, also served through the IExtension getters. Gson uses field
 * names as keys, so the flag appears in JSON as fail_if_unknown.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import com.google.gson.annotations.Expose;

import com.dorrotro.android.client.extension.IExtension;

/** An extension of an ASM or UAF message: id, data and the fail_if_unknown flag. */
public class Extension implements IExtension {
    @Expose
    public String id;
    @Expose
    public String data;
    @Expose
    public boolean fail_if_unknown;

    /**
     * Leaves every field at its default: null id and data, and the flag false.
     */
    public Extension() {
    }

    public Extension(String id, String data, boolean fail_if_unknown) {
        this.id = id;
        this.data = data;
        this.fail_if_unknown = fail_if_unknown;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public boolean isFailIfUnknown() {
        return fail_if_unknown;
    }

    public boolean isValid() {
        // Valid for an id of 1 to 32 characters and any non-null data, including an empty string.
        // A 33-character id fails.
        return id != null && !id.isEmpty() && id.length() <= 32 && data != null;
    }
}
