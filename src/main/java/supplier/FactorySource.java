/*
 * Marks a Source whose create returns a new value on each call.
 */
package supplier;

/** A source that makes a new value on each call. */
public interface FactorySource<T> extends Source<T> {
    T create();
}
