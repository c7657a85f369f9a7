/*
 * Describes one FIDO operation: its name, key options, signature callback, optional text and an
 * absolute expiry in epoch milliseconds. Public constructors set the expiry to now, withTimeout
 * moves it to now plus a delay, and clone keeps it unchanged.
 */
package com.rensatec.sl.ar.android.secsdk.fido.model;

/**
 * Identify data for FIDO SDK.
 *
 */
public class FidoRequest implements Cloneable {

    private long timestamp;
    private FidoSignatureData callback;
    private String name;
    private FidoKeyData options;
    private TextResource description;
    private String id;

    /**
     * Used only by clone: the delegated constructor first stamps the current time, then the next
     * line overwrites it with the given absolute value, so the copy keeps the original's expiry.
     */
    private FidoRequest(TextResource description, String name, FidoKeyData options, FidoSignatureData callback, long timeout) {
        this(name, options, callback, description);
        this.timestamp = timeout;
    }

    /**
     * Default constructor for FIDO SDK data
     */
    public FidoRequest(String name, FidoKeyData options, FidoSignatureData callback) {
        this(name, options, callback, null,  0);
    }

    public FidoRequest(String name, FidoKeyData options, FidoSignatureData callback, TextResource description) {
        this(name, options, callback, description,  0);
    }

    private FidoRequest(String name, FidoKeyData options, FidoSignatureData callback, TextResource description, long timeout) {
        this.name = name;
        this.options = options;
        this.callback = callback;
        this.description = description;

        // The timeout is relative; for example a 5000 ms timeout at time 1000000 gives a timestamp
        // of 1005000.
        this.timestamp = System.currentTimeMillis() + timeout;
    }

    @Override
    public FidoRequest clone() {
        // The copy shares the same options, callback and description references, and its id is not
        // carried over.
        return new FidoRequest(description, name, options, callback, timestamp);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public FidoKeyData getOptions() {
        return options;
    }

    public FidoSignatureData getCallback() {
        return callback;
    }

    public TextResource getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * Mutates this instance and returns it for chaining; the expiry is recomputed from now,
     * replacing any earlier value.
     */
    public FidoRequest withTimeout(long time) {
        timestamp = System.currentTimeMillis() + time;
        return this;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FidoRequest withName(String name) {
        this.name = name;
        return this;
    }
}
