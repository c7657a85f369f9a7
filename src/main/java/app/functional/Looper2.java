package app.functional;

public final class Looper2 {

    // Applies the body repeatedly, feeding the combined input back in, until the
    // combiner returns null or the count runs out; returns the last body result.
    public static <TInput, TResult, TException extends Throwable>
    TResult
    loopApply(int times, TInput input,
              Transformer<TInput, TResult, TException> body,
              Combiner<TInput, TResult> interCombiner
    ) {
        // With a count below 1 the body still runs once; otherwise it runs at most times times,
        // for example times=3 runs up to 3 passes.
        if (times < 1) {
            return body.transform(input);
        } else {
            TResult result;
            do {
                times--;
                result = body.transform(input);
                // A null from the combiner stops the loop early.
                input = interCombiner.combine(input, result);
            } while (input != null && times >= 1);
            return result;
        }
    }
}
