/*
 * Exposes one shared Delegate, initially a NoopDelegate, read through a volatile field.
 */
package core;

public final class Provider {
  private static final Delegate DEFAULT = new NoopDelegate(null);

  private static volatile Delegate current = DEFAULT;

  public static Delegate getCurrent() {
    return current;
  }
}
