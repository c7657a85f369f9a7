/*
 * Returns a Result's success value, or throws RenveVelError.Generic wrapping its error.
 */
package renvevel.util

import com.rensatec.ethermobilesdk.renvevel.RenveVelError
import app.result3.Result

internal fun <T : Any> Result<T>.unwrap(): T = when (this) {
    is Result.Error -> throw RenveVelError.Generic(cause = exception)
    is Result.Success -> value
}
