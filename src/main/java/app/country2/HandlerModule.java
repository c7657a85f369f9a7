/*
 * Declares a module that creates a TokenStateReceiver; its nested factory returns null for every
 * module.
 */
package app.country2;

import app.tokenstate.TokenStateReceiver;

public interface HandlerModule {
  TokenStateReceiver createStorage();

  final class HandlerModuleFactory {
    public static TokenStateReceiver createHandler(HandlerModule module) {
      return null;
    }
  }
}
