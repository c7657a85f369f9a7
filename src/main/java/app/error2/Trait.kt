/*
 * Runs a subclass's perform inside execute, which returns Success with its value, or logs any
 * Throwable and returns an Error built by ErrorMapper.toAppException.
 */
package app.error2

import app.crypto.RsaCipher
import logging.Logger2
import com.rensatec.ethermobilesdk.token.logger.logError

abstract class Trait<Request,Result> {
    protected val store = RsaCipher()
    protected abstract suspend fun perform(request:Request) : Result
    suspend fun execute(request: Request): ether.error.Result<Result> = try {
        ether.error.Result.Success(perform(request))
    } catch (error: Throwable) {
        Logger2.logError(error, javaClass)
        ether.error.Result.Error(ErrorMapper.toAppException(error))
    }
}
