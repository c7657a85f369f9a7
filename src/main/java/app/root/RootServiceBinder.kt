/*
 * Binds to a root-check service, asks it for the root status and hands the answer back to a
 * suspending caller as an ApiResult. bindRootService suspends while a RootConnection receives the
 * binding callbacks. That connection resumes the caller at most once, whether from a result, a
 * failed bind, a dead binding or a null binding. With autoBind, the service is unbound right after
 * the answer; otherwise the binding stays and bound tracks it.
 */
package app.root

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import app.di.RemoteRootServiceInterface
import app.result.ApiResult
import app.result.getOrThrow
import app.system.toServiceResult
import app.system.unbindServiceSafely
import com.rensatec.ethermobilesdk.devicechecker.root.service.RootService
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class RootServiceBinder(private val context: Context) {
    private var bound : Boolean = false
    private var connection : ServiceConnection? = null

    /**
     * The coroutine resumes once from the connection callbacks, or with a failure if binding fails,
     * dies or is null.
     */
    suspend fun bindRootService(autoBind: Boolean = true): ApiResult<Boolean> = suspendCoroutine { continuation ->
        val rootConnection = RootConnection(autoBind, this, continuation)
        // Stored so the connection can later unbind itself through binder.connection.
        connection = rootConnection
        val intent = Intent(context, RootService::class.java)

        // A false return resumes the caller with a failure here instead of waiting on the
        // connection.
        if (!context.bindService(intent, rootConnection, Context.BIND_AUTO_CREATE))
            rootConnection.resumeOnce(ApiResult.Failure(IllegalStateException("Root service could not be bound")))
    }

    class RootConnection(
        private val autoBind: Boolean,
        private val binder: RootServiceBinder,
        private val continuation: Continuation<ApiResult<Boolean>>
    ) : ServiceConnection {
        private var resumed: Boolean = false

        fun resumeOnce(result: ApiResult<Boolean>) {
            // Guards against a second resume, which the suspendCoroutine continuation would reject
            // with IllegalStateException.
            if (resumed) return
            resumed = true
            continuation.resume(result)
        }

        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            try {
                if (!autoBind) binder.bound = true
                if (resumed) return

                val service = RemoteRootServiceInterface.Stub.asInterface(iBinder)

                // getOrThrow turns a failed service result into an exception, which the catch
                // below delivers as a Failure.
                resumeOnce(ApiResult.Success(service.checkRootStatus().toServiceResult().getOrThrow()))

                if (autoBind)
                    binder.context.unbindServiceSafely(binder.connection)
            } catch (t: Throwable) {
                // A throw from the auto-unbind above comes after the result was delivered, so this
                // second resume is ignored.
                resumeOnce(ApiResult.Failure(t))
                // runCatching keeps an unbind error from escaping the binder callback.
                runCatching { binder.context.unbindServiceSafely(binder.connection) }
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            if (!autoBind) binder.bound = false
        }

        override fun onBindingDied(name: ComponentName?) {
            resumeOnce(ApiResult.Failure(IllegalStateException("Root service binding died")))
            if (!autoBind) binder.bound = false
        }

        override fun onNullBinding(name: ComponentName?) {
            resumeOnce(ApiResult.Failure(IllegalStateException("Root service returned a null binding")))
            if (!autoBind) binder.bound = false
        }
    }
}
