/*
 * Builds a GsonBuilder whose JsonObject adapters pass the tree through unchanged when reading and
 * writing. HTML escaping is disabled, and only @Expose-annotated fields are included.
 */
package com.dorrotro.android.client.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class JsonObjectAdapter
{
    public static GsonBuilder GsonBuilder()
    {
        return new GsonBuilder()
            .registerTypeAdapter(
                JsonObject.class,
                (JsonDeserializer<JsonObject>) (json, type, context) -> deserialize(json, type, context))
            .registerTypeAdapter(
                JsonObject.class,
                (JsonSerializer<JsonObject>) (src, type, context) -> serialize(src, type, context))
            .disableHtmlEscaping()
            .excludeFieldsWithoutExposeAnnotation();
    }

    private static JsonElement serialize(JsonObject src, Type type, JsonSerializationContext context)
    {
        return src;
    }

    private static JsonObject deserialize(JsonElement json, Type type, JsonDeserializationContext context)
    {
        // A JSON array or primitive in a JsonObject position fails here with ClassCastException.
        return (JsonObject) json;
    }
}
