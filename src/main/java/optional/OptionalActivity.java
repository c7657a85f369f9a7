/*
 * Wraps a value that may be null; presence is only a non-null check, and get hands back the value
 * as it is.
 */
package optional;

/**
 * An activity that may be absent.
 */
public final class OptionalActivity<T> {

    private final T value;

    public OptionalActivity(T value) {
        this.value = value;
    }

    public boolean isPresent() {
        return value != null;
    }

    /**
     * Returns null when absent rather than throwing, so check isPresent first.
     */
    public T get() {
        return value;
    }
}
