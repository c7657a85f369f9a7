/*
 * Runs a block against a MelvaVo and reports anything it throws to the reply sender.
 */
package app.melvavo

import app.token.reportError
import app.util3.MelvaVo
import reply.ReplySender

fun runSafely(callback: ReplySender, renveVel: MelvaVo, block: (MelvaVo) -> Unit) {
    try {
        block(renveVel)
    } catch (e: Throwable) {
        e.reportError(callback)
    }
}
