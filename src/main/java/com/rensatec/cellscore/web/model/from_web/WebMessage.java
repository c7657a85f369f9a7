/*
 * Gson model of a message from the web page, holding an operation name, a page payload and an
 * array of channel payloads.
 */
package com.rensatec.cellscore.web.model.from_web;

import com.rensatec.cellscore.web.model.from_web.payload.ChannelPayload;
import com.rensatec.cellscore.web.model.from_web.payload.PagePayload;
import com.google.gson.annotations.SerializedName;

public class WebMessage {
    @SerializedName("op")
    String operation;

    @SerializedName("payload")
    PagePayload payload;

    /**
     * Read from the JSON key "payloadChannel" even though it holds an array; it is null when the
     * key is absent.
     */
    @SerializedName("payloadChannel")
    ChannelPayload[] payloadChannels;

    public ChannelPayload[] getPayloadChannels() {
        return payloadChannels;
    }

    public String getOperation() {
        return operation;
    }

    public PagePayload getPayload() {
        return payload;
    }
}
