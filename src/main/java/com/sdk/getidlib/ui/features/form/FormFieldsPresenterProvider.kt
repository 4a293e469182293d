/*
 * Returns the form-fields presenter from the SDK's di container; the !! throws if di is unset.
 */
package com.sdk.getidlib.ui.features.form

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.form.FormFieldsContract

internal object FormFieldsPresenterProvider : () -> FormFieldsContract.Presenter {

    override fun invoke(): FormFieldsContract.Presenter {
        return GetIDSDK.di!!.presentation.formFields()
    }
}
