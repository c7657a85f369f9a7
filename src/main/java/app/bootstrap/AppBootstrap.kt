/*
 * Holds an empty companion object; the Context argument is not stored.
 */
package app.bootstrap

import android.content.Context

class AppBootstrap(context: Context) {

    companion object
}
