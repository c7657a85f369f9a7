/*
 * Builds Gson builders whose deserializers for booleans, ints, shorts, longs, Strings and
 * JsonArray reject JSON of the wrong kind with a JsonParseException instead of converting it.
 * typeSafeGsonBuilder installs those deserializers, and GsonBuilder() adds
 * NullCheckCollectionAdapterFactory on top. Each deserializer checks the element's kind, and for
 * int and short also its range, before converting.
 */
package com.dorrotro.android.client.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.lang.reflect.Type;

public class StrictTypeAdapter {
    /**
     * Each call yields a new builder that callers configure further and build themselves.
     */
    public static GsonBuilder GsonBuilder() {
        return typeSafeGsonBuilder().registerTypeAdapterFactory(
            new NullCheckCollectionAdapterFactory()
        );
    }

    protected static GsonBuilder typeSafeGsonBuilder() {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        //Boolean type adapters
        gsonBuilder.registerTypeAdapter(boolean.class, new JsonBooleanDeserializer());
        gsonBuilder.registerTypeAdapter(Boolean.class, new JsonBooleanDeserializer());
        //Integer type adapters
        gsonBuilder.registerTypeAdapter(int.class, new JsonIntegerDeserializer());
        gsonBuilder.registerTypeAdapter(Integer.class, new JsonIntegerDeserializer());

        //Short type adapters
        gsonBuilder.registerTypeAdapter(short.class, new JsonShortDeserializer());
        gsonBuilder.registerTypeAdapter(Short.class, new JsonShortDeserializer());

        //Long type adapters
        gsonBuilder.registerTypeAdapter(long.class, new JsonLongDeserializer());
        gsonBuilder.registerTypeAdapter(Long.class, new JsonLongDeserializer());

        //String type adapters
        gsonBuilder.registerTypeAdapter(String.class, new JsonStringDeserializer());

        //JsonArray
        gsonBuilder.registerTypeAdapter(JsonArray.class, new JsonArrayDeserializer());

        return gsonBuilder;
    }

    private static class JsonStringDeserializer implements JsonDeserializer<String> {
        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // getAsJsonPrimitive throws IllegalStateException for objects and arrays; among
            // primitives, numbers and booleans are rejected, e.g. 5 for a String field.
            if (!json.getAsJsonPrimitive().isString()) {
                throw new JsonParseException(json + " is not String value");

            }
            return json.getAsJsonPrimitive().getAsString();
        }
    }

    private static class JsonStringTypeAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws java.io.IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws java.io.IOException {
            if (in.peek() != JsonToken.STRING) {
                throw new JsonParseException("Invalid type or null provided for String value");
            }
            return in.nextString();
        }
    }

    private static class JsonBooleanDeserializer implements JsonDeserializer<Boolean> {
        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Only a JSON boolean passes; the string "true" or the number 1 is rejected.
            if (!json.getAsJsonPrimitive().isBoolean()) {
                throw new JsonParseException(json + " is not boolean value");
            }
            return json.getAsJsonPrimitive().getAsBoolean();
        }
    }

    private static class JsonIntegerDeserializer implements JsonDeserializer<Integer> {
        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();


            // The value is read as a long to test the range, so 3000000000 exceeds
            // Integer.MAX_VALUE and is rejected rather than wrapped; a string such as "5" fails
            // isNumber.
            if (!jsonPrimitive.isNumber() || (jsonPrimitive.getAsLong() > Integer.MAX_VALUE || jsonPrimitive.getAsLong() < Integer.MIN_VALUE)) {
                throw new JsonParseException(json + " is not valid int value");

            }
            // The check above guarantees this conversion fits in an int.
            return jsonPrimitive.getAsInt();
        }
    }

    private static class JsonShortDeserializer implements JsonDeserializer<Short> {
        @Override
        public Short deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();


            // Same range test for short: 40000 exceeds 32767 and is rejected, while -32768 passes.
            if (!jsonPrimitive.isNumber() || (jsonPrimitive.getAsLong() > Short.MAX_VALUE || jsonPrimitive.getAsLong() < Short.MIN_VALUE)) {
                throw new JsonParseException(json + " is not valid short value");

            }
            return jsonPrimitive.getAsShort();
        }
    }

    private static class JsonLongDeserializer implements JsonDeserializer<Long> {
        @Override
        public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Any JSON number is accepted; there is no range test beyond what getAsLong does.
            if (!json.getAsJsonPrimitive().isNumber()) {
                throw new JsonParseException(json + " is not valid long value");

            }
            return json.getAsJsonPrimitive().getAsLong();
        }
    }

    private static class JsonArrayDeserializer implements JsonDeserializer<JsonArray> {
        @Override
        public JsonArray deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonElement jsonObject = json;

            // Objects and primitives are rejected, and an array is returned as the same element.
            if (!jsonObject.isJsonArray() ) {
                throw new JsonParseException(json + " is not valid JsonArray");

            }
            return jsonObject.getAsJsonArray();
        }
    }



}
