/*
 * getShared ignores both arguments and always returns the same single instance, whose close does
 * nothing; the private constructor stops other instances being made.
 */
package core;

import java.io.Closeable;

public final class SharedCloseable implements Closeable {
  private static final SharedCloseable SHARED = new SharedCloseable(false, null);

  public static SharedCloseable getShared(boolean ignored, CloseableSource closer) {
    return SHARED;
  }

  private SharedCloseable(boolean ignored1, ClosableHandle ignored2) {}

  @Override
  public final void close() {}
}
