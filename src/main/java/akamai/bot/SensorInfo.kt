/*
 * One read-only string; implementations decide how and when data is produced.
 */
package akamai.bot

/** Source of the bot-manager sensor data that requests carry. */
interface SensorInfo {
    val data: String
}
