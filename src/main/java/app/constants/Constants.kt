/*
 * Holds one client identifier as a companion value, readable without an instance.
 */
package app.constants

class Constants {
    companion object {
        val clientId = "YOUR_CLIENT_ID"
    }
}
