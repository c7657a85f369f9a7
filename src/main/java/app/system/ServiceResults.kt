/*
 * Converts between ApiResult values and the integer ServiceCode codes.
 */
package app.system

import app.errors.ServiceException
import app.result.ApiResult
import status.ServiceCode

fun ApiResult<Boolean>.toServiceCode(): Int = when (this) {
    is ApiResult.Success -> if (value) ServiceCode.SERVICE_TRUE else ServiceCode.SERVICE_FALSE
    is ApiResult.Failure -> ServiceCode.SERVICE_ERROR
}.code

fun ApiResult<Int>.unwrapServiceCode(): Int =
    when (this) {
        is ApiResult.Success -> value
        is ApiResult.Failure -> ServiceCode.SERVICE_ERROR.code
    }

/**
 * Only the false and true codes become a success; every other integer becomes a Failure.
 */
fun Int.toServiceResult(): ApiResult<Boolean> =
    when (this) {
        ServiceCode.SERVICE_FALSE.code -> ApiResult.Success(false)
        ServiceCode.SERVICE_TRUE.code -> ApiResult.Success(true)
        else -> ApiResult.Failure(ServiceException("An exception between process has just occurred"))
    }
