/*
 * Neither the interface nor its default class declares any member.
 */
package v4

/** Starts the activities a Kotlin plugin's platform asks for. */
interface ActivityLauncher

class DefaultActivityLauncher : ActivityLauncher
