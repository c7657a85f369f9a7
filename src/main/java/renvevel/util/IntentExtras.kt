/*
 * Reads two string extras whose keys are prefixed with the app's package name, and passes each one
 * through digestToHex.
 */
package renvevel.util

import android.content.Context
import android.content.Intent

internal fun Intent.readTokenExtra(context: Context): String? =
    getStringExtra(context.packageName + ".X19rX18")?.digestToHex()

internal fun Intent.readSecondaryExtra(context: Context): String? =
    getStringExtra(context.packageName + ".X192X18")?.digestToHex()

/**
 * Null when the first extra is missing; in the pair, the second value may still be null.
 */
internal fun Intent.readExtraPair(context: Context): Pair<String, String?>? =
    readTokenExtra(context)?.to(readSecondaryExtra(context))
