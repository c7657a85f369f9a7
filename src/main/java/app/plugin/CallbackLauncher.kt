package app.plugin

import ether.token.EtherToken
import errors.TokenError
import reply.ReplySender

/**
 * Launches [block] with the token SDK when available, else replies with
 * [errors.TokenError.CLIENT_NOT_INITIALIZED].
 */
inline fun withStorage(callback: ReplySender, block: (EtherToken) -> Unit) {
    // Null means initialize has not run yet; the block is skipped and the caller gets an error
    // reply.
    val token = TokenSdk.getStorage()
    if (token != null) {
        block.invoke(token)
    } else {
        callback.replyError(TokenError.CLIENT_NOT_INITIALIZED)
    }
}
