/*
 * Neither the interface nor DefaultPermissionLauncher declares any member.
 */
package y4

/** Asks for the permissions a Kotlin plugin's platform needs. */
interface PermissionLauncher

class DefaultPermissionLauncher : PermissionLauncher
