/*
 * It has a single method, so a lambda can serve as a Filter.
 */
package filtering;

/**
 * Decides whether a reaction takes a payload.
 */
public interface Filter<T> {
    boolean test(T payload);
}
