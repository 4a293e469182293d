/*
 * Defines the exchange for the form screen. The presenter pushes fields, dropdown options and
 * consent state to the view, and the view reports edited fields back through formFieldsUpdated.
 */
package com.sdk.getidlib.presentation.features.form

import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.presentation.global.BaseContract
import java.util.ArrayList
import java.util.Locale

interface FormFieldsContract {
    interface View : BaseContract.View {
        fun changeConsentStateIcon(isChecked: Boolean)
        /**
         * Takes the consent flag, so whether accepting is possible can follow the checkbox.
         */
        fun changeAcceptButtonState(isChecked: Boolean)
        fun showFields(fields: ArrayList<FormField>)
        fun preLoadCountriesToDropDown(countryList: ArrayList<String>)
        fun preLoadSexListToDropDown(sexList: ArrayList<String>)
        fun changeConsentCheckMarkVisibility(isNeedToShowConsentOnForm: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun formFieldsUpdated(itemList: ArrayList<FormField>)
        fun changeConsentState()
        val locale: Locale
        fun setFormTitle(title: String)
        fun isRTL(): Boolean
    }
}
