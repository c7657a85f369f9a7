/*
 * Lets Gson rebuild a SessionData from a flat JSON object of string pairs by reading it as a
 * HashMap and copying that map in through putAll.
 */
package com.dorrotro.android.client.appsdk_plus;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class SessionDataDeserializer implements JsonDeserializer<SessionData>
{
    @Override
    public SessionData deserialize(JsonElement json, Type type, JsonDeserializationContext context)
    {
        Type sessionDataType = new TypeToken<HashMap<String, String>>()
        {
        }.getType();

        // Uses a new Gson instead of the given context, so the SessionData adapter is not called
        // again for this element. A JSON null yields a null map, and putAll then throws.
        HashMap<String, String> values = new Gson().fromJson(json, sessionDataType);
        SessionData sessionData = new SessionData();
        sessionData.putAll(values);
        return sessionData;
    }
}
