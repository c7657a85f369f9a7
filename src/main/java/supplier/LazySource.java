/*
 * resolve is the one call that yields the lazily built value.
 */
package supplier;

/** A source that makes its value once, on first use, and then keeps it. */
public interface LazySource<T> extends Source<T> {
    T resolve();
}
