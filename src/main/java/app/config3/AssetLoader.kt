/*
 * Opens app asset files by relative path; open can be overridden.
 */
package app.config3

import android.content.Context
import java.io.InputStream

open class AssetLoader(private val context: Context) {

    open fun open(path: String): InputStream =
        context.assets.open(path)
}
