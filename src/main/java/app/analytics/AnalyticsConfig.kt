/*
 * Configuration that carries an identifier; the private constructor lets only nested classes such
 * as IdentifierConfig extend it.
 */
package app.analytics

abstract class AnalyticsConfig private constructor(val identifier: String) {
   class IdentifierConfig(identifier: String) : AnalyticsConfig(identifier) {
   }
}
