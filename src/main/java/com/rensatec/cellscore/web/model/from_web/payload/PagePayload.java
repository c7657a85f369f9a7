/*
 * Page name and parameter map from a web message payload; each stays null when the JSON omits it.
 */
package com.rensatec.cellscore.web.model.from_web.payload;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PagePayload {
    @SerializedName("page")
    String page;

    @SerializedName("params")
    Map<String, Object> params;

    public String getPage() {
        return this.page;
    }

    public Map<String, Object> getParams() {
        return this.params;
    }
}
