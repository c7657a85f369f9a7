/*
 * Accepts a GetRequest only when defaultDate is non-null, so an empty string passes.
 */
package com.rensatec.datepicker.plugin.model

import validation.Validator

class GetValidator : Validator<GetRequest> {
    override fun isValid(params: GetRequest): Boolean {
        return params.defaultDate != null
    }
}
