/*
 * Base for RenveVel result errors that passes code and message to ApiException and adds a cause.
 */
package com.rensatec.ethermobilesdk.renvevel

import androidx.annotation.Keep
import errors.ApiException

@Keep
abstract class ResultErrorTypeExtension(
    override val code: Int,
    override val message: String,
    override val cause: Throwable?
) : ApiException(code, message)
