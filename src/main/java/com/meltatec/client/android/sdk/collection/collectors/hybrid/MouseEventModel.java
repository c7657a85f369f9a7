/*
 * Declares a final CollectionItem subtype that adds no fields and overrides only toJSONArray.
 */
package com.meltatec.client.android.sdk.collection.collectors.hybrid;

import com.meltatec.client.android.sdk.backend.CollectionItem;

import kotlin.NotImplementedError;

import org.json.JSONArray;

public final class MouseEventModel extends CollectionItem {
    @Override
    public JSONArray toJSONArray() {
        String message = "Not yet implemented";
        throw new NotImplementedError("An operation is not implemented: " + message);
    }
}
