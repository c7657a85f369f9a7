/*
 * Extracts a value from a Source by calling create on a FactorySource or resolve on a LazySource;
 * any other Source, or null, yields null.
 */
package app.bundle;

import supplier.FactorySource;
import supplier.LazySource;
import supplier.Source;

public class Unwrapper {

    public static <T> T unwrap(Source<T> supplier) {
        T value = null;
        if (supplier instanceof FactorySource factory) {
            value = (T) factory.create();
        } else if (supplier instanceof LazySource lazySingleton) {
            value = (T) lazySingleton.resolve();
        }

        return value;
    }
}
