/*
 * A Closeable whose close does nothing, so repeated closing is harmless.
 */
package core;

import java.io.Closeable;

class BaseCloseable implements Closeable {
    @Override
    public void close() {}
}
