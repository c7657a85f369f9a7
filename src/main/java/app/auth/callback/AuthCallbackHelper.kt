package app.auth.callback

import app.result6.CommandError
import reply.ReplySender

/**
 * Runs [func] and reports its result to [callback] as a success or a default error.
 */
fun dispatchAuthResult(callback: ReplySender, func: () -> Boolean) {
    // func runs exactly once, and the callback always gets exactly one reply.
    val result = func()
    if (result) {
        callback.replySuccess()
    } else {
        callback.replyError(CommandError.ErrorDefault)
    }
}
