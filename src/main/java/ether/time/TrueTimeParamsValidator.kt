/*
 * Accepts params only when the host is non-null and non-blank and the timeout is positive.
 */
package ether.time

import validation.Validator

class TrueTimeParamsValidator : Validator<GetTrueTimeParams> {
  override fun isValid(params: GetTrueTimeParams): Boolean {
    // Because isNullOrEmpty is checked first, host is smart-cast to non-null before isBlank runs.
    return !params.host.isNullOrEmpty() && !params.host.isBlank() && params.timeout != null && params.timeout > 0
  }
}
