/*
 * Turns registration changes into the server's list of name/value pairs; only the authenticator
 * name is handled.
 */
package com.dorrotro.android.client.appsdk_plus;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Changes to one registration (its authenticator name) as the server's update request carries
 * them: a list of name/value pairs.
 */
public class RegData {
    public String authenticatorName;

    public JsonArray toJsonArray() {
        JsonArray data = new JsonArray();
        // A null name gives an empty array, and "Key" gives
        // [{"name":"authenticatorName","value":"Key"}].
        if (authenticatorName != null) {
            JsonObject name = new JsonObject();
            name.addProperty("name", "authenticatorName");
            name.addProperty("value", authenticatorName);
            data.add(name);
        }
        return data;
    }
}
