/*
 * Base for the FIDO operations: subclasses send a request in start and process the reply in
 * handleResponse, delivering callbacks through runInBackground on Dispatchers.Default.
 */
package fido.operation

import android.os.Bundle
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class FidoOperation : CoroutineScope {

    /**
     * No Job is part of this context, so launched coroutines have no parent that could cancel
     * them.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    // Runs the delegate in a coroutine on this operation's context.
    fun runInBackground(delegate: () -> Unit) {
        launch(coroutineContext) {
            delegate.invoke()
        }
    }

    abstract fun start()
    abstract fun handleResponse(bundle: Bundle)
}
