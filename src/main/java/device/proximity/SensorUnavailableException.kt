package device.proximity

/**
 * Thrown when no proximity reading can be had; it has a default message.
 */
class SensorUnavailableException(message: String? = "Sensor is not available") : Exception(message)
