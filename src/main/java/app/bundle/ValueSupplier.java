/*
 * Declares a generic no-argument supplier of one value of type T.
 */
package app.bundle;

public interface ValueSupplier<T> {

    public T get();
}
