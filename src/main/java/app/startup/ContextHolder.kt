/*
 * Takes a Context at construction but keeps no property for it.
 */
package app.startup

import android.content.Context

class ContextHolder(
    context: Context
)
