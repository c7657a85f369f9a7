package exceptions

/** A setting that this device or the plugin can't open. */
class SettingException(message: String) : Exception(message)
