/*
 * Gson model of a page message, an operation name together with a full page definition as its
 * payload.
 */
package com.rensatec.cellscore.web.model.page;

import com.google.gson.annotations.SerializedName;

public class PageMessage {
    @SerializedName("op")
    String operation;

    @SerializedName("payload")
    PageDefinition payload;

    public String getOperation() {
        return operation;
    }

    public PageDefinition getPayload() {
        return payload;
    }
}
