/*
 * Returns the wrapped value on the first take call and null on every later call.
 */
package util2;

public final class OnceValue<T> {

    private final T value;
    private boolean consumed;

    public OnceValue(T value) {
        this.value = value;
    }

    public final T take() {
        T result = consumed ? null : value;
        consumed = true;
        return result;
    }
}
