/*
 * Merges input and result into Looper2's next input; null stops looping.
 */
package app.functional;

public interface Combiner<TInput, TResult> {
    TInput combine(TInput input, TResult partialResult);
}
