/*
 * Reports a failed UAF operation as an unchecked exception carrying its outcome. Extensions and
 * accepted authenticators are optional and are attached by the code that throws it.
 */
package com.garletra.uaf.ver0100.types;

import com.dorrotro.android.client.asm.api.uaf.json.Extension;
import com.dorrotro.android.client.utils.Outcome;
import com.google.gson.JsonArray;

import java.util.List;

/** A UAF operation's failure, with its outcome, the ASM's extensions and, for a policy check, the authenticators seen. */
public class UafException extends RuntimeException {
    private final Outcome outcome;
    /**
     * Null unless the extensions constructor was used.
     */
    private List<Extension> extensions;
    /**
     * Null until setAcceptedAuthenticators is called after construction.
     */
    private JsonArray acceptedAuthenticators;

    public UafException(Outcome outcome) {
        // With no message given, the outcome's name becomes the message.
        this(outcome, outcome.name());
    }

    public UafException(Outcome outcome, String message) {
        super(message);
        this.outcome = outcome;
    }

    /**
     * The outcome constructor runs first, so the message is still the outcome's name.
     */
    public UafException(Outcome outcome, List<Extension> extensions) {
        this(outcome);
        this.extensions = extensions;
    }

    public Outcome error() {
        return outcome;
    }

    public List<Extension> getExtensions() {
        return extensions;
    }

    public JsonArray getAcceptedAuthenticators() {
        return acceptedAuthenticators;
    }

    public void setAcceptedAuthenticators(JsonArray acceptedAuthenticators) {
        this.acceptedAuthenticators = acceptedAuthenticators;
    }
}
