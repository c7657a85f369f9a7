package akamai2

import android.os.Handler
import android.os.Looper
import app.endpoint.AkamaiErrorType
import interceptor.BaseInterceptor

public interface AkamaiListener : BaseInterceptor {
    public val listener: (AkamaiErrorType) -> Unit

    // delivers the error to the listener on the main thread
    public fun notifyError(akamaiErrorType: AkamaiErrorType) {
        // Posting lets callers report from any thread; the listener runs later on the main looper,
        // never inline.
        Handler(Looper.getMainLooper()).post {
            listener.invoke(akamaiErrorType)
        }
    }
}
