package app.payload;

import app.model.Payload;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model that serializes to an object with the keys "op" and "payload", the latter holding a
 * Payload.
 */
public class OpPayload {
    @SerializedName("op") private String operation;
    @SerializedName("payload") private Payload payload;

    public OpPayload(String op, Payload payload) {
        this.operation = op;
        this.payload = payload;
    }
}
