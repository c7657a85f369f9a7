package app.startup2

import android.content.Context

/**
 * Takes a [Context] but keeps no state.
 */
class AppInitializer(context: Context)
