/*
 * Supplies ValidationHelper's not-empty validators, passing "Empty field" as their message string.
 */
package com.sdk.getidlib.ui.features.form

import com.sdk.getidlib.helpers.InputValidator
import com.sdk.getidlib.helpers.ValidationHelper

internal object FormFieldsAdapterEmptyValidators : () -> Array<InputValidator> {

    override fun invoke(): Array<InputValidator> {
        return ValidationHelper.notEmptyValidator("Empty field")
    }
}
