/*
 * Binds one fixed target to a Channel2 and wraps every reply in an Envelope delivered there.
 * Success variants use status 0 and error variants status 1. An error can be an ApiError turned
 * into JSON by ErrorFactory, a raw JSONObject, or plain text.
 */
package reply;

import app.result6.ApiError;
import app.result6.ErrorFactory;
import validation.NumberValidator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends various types of responses through a Channel2.
 * Handles success, errors, and different payload types.
 * Status 1 marks an error, status 0 a success.
 */
public class ReplySender {

    private final String target;
    private final Channel2 channel;

    public ReplySender(String target, Channel2 channel) {
        this.target = target;
        this.channel = channel;
    }

    private void send(int code, Object payload) {
        channel.deliver(target, new Envelope(code, payload));
    }

    public void replyError(ApiError error) {
        replyErrorJson(ErrorFactory.buildErrorResponse(error));
    }

    public void replyErrorText(String text) {
        // Text is sent only when NumberValidator.isValid returns false. Otherwise the call
        // delivers nothing at all.
        if (!NumberValidator.isValid(text)) {
            send(1, text);
        }
    }

    public void replyErrorJson(JSONObject error) {
        send(1, error);
    }

    public void replySuccess() {
        // The null payload produces an envelope that carries only the status.
        send(0, null);
    }

    public void replyInt(int value) {
        send(0, value);
    }

    public void replyString(String value) {
        send(0, value);
    }

    public void replyArray(JSONArray array) {
        send(0, array);
    }

    public void replyObject(JSONObject object) {
        send(0, object);
    }

    public void replyBoolean(boolean value) {
        send(0, value);
    }
}
