/*
 * Declares the view and presenter halves of the document-type selection screen. The presenter
 * receives the phone locale and the chosen country and document as strings. The view shows the
 * country drop-down, the document list with its current selection and the accept button state.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.global.BaseContract

import java.util.ArrayList
import java.util.Locale

/**
 * Choose document screen contract interface
 */
interface ChoosingDocumentTypeContract {

    interface View : BaseContract.View {
        fun showDropDownView(currentCountry: FormField)
        fun setCountriesDropDown(countryList: ArrayList<String>, )
        fun showDocumentList(documentList: ArrayList<Document>, selectedDocument: Document)
        fun changeAcceptButtonState(isActive: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun setPhoneLocale(locale: Locale)
        fun selectedCountry(country: String)
        fun selectedDocument(document: String)
        fun isRTL(): Boolean
    }
}
