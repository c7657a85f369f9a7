/*
 * Deprecated class with no fields or methods, so it carries no behaviour.
 */
package app.intent;

@Deprecated
public class LegacyMarker {
}
