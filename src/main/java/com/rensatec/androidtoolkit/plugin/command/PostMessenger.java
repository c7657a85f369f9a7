/*
 * Gson turns the payload into JSON, which is rebuilt as a JSONObject and delivered through the
 * channel under the event name.
 */
package com.rensatec.androidtoolkit.plugin.command;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import reply.Channel2;
import reply.Envelope;

/**
 * Sends an event that no call asked for to the page, under the event's name, with the payload
 * as JSON.
 */
public class PostMessenger {

    private final Channel2 channel;
    private final Gson gson = new Gson();

    public PostMessenger(Channel2 channel) {
        this.channel = channel;
    }

    public void send(String event, Object payload) throws JSONException {
        // A payload that serialises to anything but a JSON object makes the JSONObject constructor
        // throw JSONException.
        channel.deliver(event, new Envelope(0, new JSONObject(gson.toJson(payload))));
    }
}
