/*
 * Pairs a target path with an authorities string as plain values.
 */
package app.params

data class FileSystemConfig(val targetPath: String, val authorities: String)
