/*
 * Declares a feature-flag module; its factory reports false for every module.
 */
package app.country2;

public interface FlagModule {
  boolean isFeatureEnabled();

  final class FlagModuleFactory {
    public static boolean isEnabled(FlagModule module) {
      return false;
    }
  }
}
