/*
 * Pairs a text id with its text; the @Expose markers keep both fields when Gson is set to
 * serialize only exposed fields.
 */
package com.rensatec.sl.ar.android.secsdk.fido.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextResource {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("text")
    private String text;

    public TextResource(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getId() {
        return id;
    }
}
