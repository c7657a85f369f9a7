/*
 * Unchecked exception whose message is the given fragment, which may be null.
 */
package core;

import javax.annotation.CheckForNull;

public final class StateException extends RuntimeException {
  public StateException(@CheckForNull String fragment) {
    super(fragment);
  }
}
