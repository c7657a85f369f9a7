/*
 * Every parameter has a default, so both classes can be built with no arguments.
 */
package app.config

/** The endpoints that carry the bot-manager sensor header, as the country's Akamai file lists them. */
class AkamaiConfig(val endpoints: List<Endpoint> = emptyList()) {
    class Endpoint(val endpoint: String = "", val method: String = "")
}
