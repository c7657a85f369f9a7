/*
 * Returns an ApiResult's success value, or throws RenveVelError.Generic with the failure's
 * exception as its cause.
 */
package renvevel.util

import app.result.ApiResult
import com.rensatec.ethermobilesdk.renvevel.RenveVelError

@Throws(RenveVelError.Generic::class)
internal fun <T : Any> ApiResult<T>.extract(): T = when (this) {
    is ApiResult.Failure -> throw RenveVelError.Generic(cause = exception)
    is ApiResult.Success -> value
}
