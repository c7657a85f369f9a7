/*
 * One-method interface, so a lambda can supply the time source.
 */
package app.clock;

/** A source of the current time in milliseconds. */
public interface Clock {
    long now();
}
