/*
 * Exception for an unsupported setting, with a default message if none is given.
 */
package app.settings2

class SettingException(
    message: String = "Not Supported Setting",
) : Exception(message)
