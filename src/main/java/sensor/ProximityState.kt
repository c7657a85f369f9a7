package sensor

/** What the proximity sensor last reported: something near the screen, or not. */
enum class ProximityState { NEAR, FAR }
