/*
 * Gson serializer that writes a SessionData as the JSON object of its map, so {"token":"t"} in the
 * map comes out as that same object.
 */
package com.dorrotro.android.client.appsdk_plus;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes a SessionData as a flat JSON object of string pairs (what SessionDataDeserializer reads).
 */
public class SessionDataSerializer implements JsonSerializer<SessionData> {
    @Override
    public JsonElement serialize(SessionData src, Type type, JsonSerializationContext context) {
        // A null map becomes JSON null. Gson writes a null src itself, without calling this
        // serializer.
        return new Gson().toJsonTree(src.getMap());
    }
}
