/*
 * Pairs a channel name with an untyped payload, filled either by Gson or through the constructor.
 */
package com.rensatec.cellscore.web.model.from_web.payload;

import com.google.gson.annotations.SerializedName;

public class ChannelPayload {
    @SerializedName("channelName")
    String channelName;

    /**
     * Declared as Object, so Gson stores whatever JSON shape arrives here.
     */
    @SerializedName("channelPayload")
    Object channelPayload;

    public ChannelPayload(String channelName, Object channelPayload) {
        this.channelName = channelName;
        this.channelPayload = channelPayload;
    }

    public String getChannelName() {
        return channelName;
    }

    public Object getChannelPayload() {
        return channelPayload;
    }
}
