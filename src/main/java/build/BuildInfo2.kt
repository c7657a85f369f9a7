/*
 * Returns Build.TAGS as it is, nullable per its String? type.
 */
package build

import android.os.Build

/** Reads the system build's properties. */
object BuildInfo2 {
    fun getBuildTags(): String? = Build.TAGS
}
