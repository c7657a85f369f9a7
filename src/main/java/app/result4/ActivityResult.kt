/*
 * Models an activity outcome as either success with a code and an intent, or cancellation.
 */
package app.result4

import android.content.Intent

sealed class ActivityResult {
    class ActivityResultSuccess(resultCode: Int, intent: Intent) : ActivityResult()
    class ActivityResultCanceled : ActivityResult()
}
