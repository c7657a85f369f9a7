/*
 * A single-method callback that receives one result of type T.
 */
package callbacks;

public interface ResultCallback<T> {
    void onResult(T result);
}
