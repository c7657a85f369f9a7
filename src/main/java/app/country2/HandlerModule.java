package app.country2;

import app.tokenstate.TokenState;

public interface HandlerModule {
  final class HandlerModuleFactory {
    /**
     * Always returns null, so callers get no TokenState handler from this module.
     */
    public static TokenState createHandler(HandlerModule module) {
      return null;
    }
  }
}
