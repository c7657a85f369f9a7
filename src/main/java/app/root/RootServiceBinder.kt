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
     * The coroutine resumes only from the connection callbacks; if the service never connects, the
     * caller stays suspended.
     */
    suspend fun bindRootService(autoBind: Boolean = true): ApiResult<Boolean> = suspendCoroutine { continuation ->
        connection = RootConnection(autoBind, this, continuation)
        val intent = Intent(context, RootService::class.java)

        context.bindService(intent, connection as ServiceConnection, Context.BIND_AUTO_CREATE)
    }

    class RootConnection(
        private val autoBind: Boolean,
        private val binder: RootServiceBinder,
        private val continuation: Continuation<ApiResult<Boolean>>
    ) : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            try {
                // bound is tracked only for persistent bindings; with autoBind the connection is
                // dropped right after one call.
                if (!autoBind) binder.bound = true

                val service = RemoteRootServiceInterface.Stub.asInterface(iBinder)

                // getOrThrow turns a failed service code into a throw, which the catch below
                // reports as Failure.
                continuation.resume(ApiResult.Success(service.checkRootStatus().toServiceResult().getOrThrow()))

                if (autoBind)
                    // The unbind comes after resume, so the result is already delivered if
                    // unbinding fails.
                    binder.context.unbindServiceSafely(binder.connection)
            } catch (t: Throwable) {
                // Resuming twice would throw, so a throw from the auto-unbind above also reaches
                // this resume and can cause a second one.
                continuation.resume(ApiResult.Failure(t))
                binder.context.unbindServiceSafely(binder.connection)
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            if (!autoBind) binder.bound = false
        }

        override fun onBindingDied(name: ComponentName?) {
            if (!autoBind) binder.bound = false
        }

        override fun onNullBinding(name: ComponentName?) {
            if (!autoBind) binder.bound = false
        }
    }
}
