/*
 * Unwraps ContextWrapper layers until an Activity appears. Activity is matched first because it is
 * itself a wrapper, and an application context, whose base is no wrapper, ends in the exception.
 */
package app.view.accessibility

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * Finds the activity behind a context that may be wrapped (themes, view contexts).
 */
internal object ContextActivityResolver {
    tailrec fun resolve(context: Context): Activity = when (context) {
        is Activity -> context
        is ContextWrapper -> resolve(context.baseContext)
        else -> throw IllegalStateException("No activity for $context")
    }
}
