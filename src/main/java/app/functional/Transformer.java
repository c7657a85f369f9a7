/*
 * One-step function from input to result, used as Looper2's loop body.
 */
package app.functional;

public interface Transformer<TInput, TResult, TException extends Throwable> {
    TResult transform(TInput input);
}
