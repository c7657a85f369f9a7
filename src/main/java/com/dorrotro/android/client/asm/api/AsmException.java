/*
 * An unchecked exception that carries an Outcome as its main error code. Optional details and
 * extensions are attached afterwards through setters that return the same exception.
 */
package com.dorrotro.android.client.asm.api;

import com.dorrotro.android.client.asm.api.uaf.json.Extension;
import com.dorrotro.android.client.utils.Outcome;

import java.util.List;

public class AsmException extends RuntimeException {
    private final Outcome outcome;
    private String details;
    /**
     * Null until setExtensions is called; no constructor sets it.
     */
    private List<Extension> extensions = null;

    // Exception API:
    public AsmException(Outcome outcome) {
        super(outcome.name());
        this.outcome = outcome;
    }

    public AsmException(Outcome outcome, Throwable throwable) {
        super(outcome.name(), throwable);
        this.outcome = outcome;
    }

    public AsmException(Outcome outcome, String details) {
        // The message is the outcome name plus the details in parentheses, e.g. name N with
        // details d gives "N (d)". Details given here go only into the message; getDetails stays
        // null until setDetails is called.
        super(outcome.name() + ((null != details) ? (" (" + details + ")") : ""));
        this.outcome = outcome;
    }

    public AsmException(Outcome outcome, String details, Throwable throwable) {
        super(outcome.name() + ((null != details) ? (" (" + details + ")") : ""), throwable);
        this.outcome = outcome;
    }

    // Our API:
    public Outcome error() {
        return outcome;
    }
    public String getDetails() {
        return details;
    }
    public List<Extension> getExtensions() {
        return extensions;
    }

    /**
     * Returns this so calls can chain, e.g. throw new
     * AsmException(outcome).setDetails(d).setExtensions(list).
     */
    public AsmException setDetails(String details) {
        this.details = details;
        return this;
    }

    public AsmException setExtensions(List<Extension> extensions) {
        this.extensions = extensions;
        return this;
    }
}
