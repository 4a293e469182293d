/*
 * Parcelable settings for the data form: a flag for showing consent on the form, and a map from a
 * string key to ordered lists of fields.
 */
package com.sdk.getidlib.model.app.form

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * With no arguments the map has one key, "Form", holding five fields; "Sex" passes no category, so
 * it takes FormField's default CUSTOM.
 */
@Parcelize
data class FormConfig(
    var isNeedToShowConsentOnForm: Boolean = false,
    var formFields: Map<String, ArrayList<FormField>> = hashMapOf(
        "Form" to arrayListOf(
            FormField("First name", FormValueType.TEXT, CategoryType.FIRST_NAME),
            FormField("Last name", FormValueType.TEXT, CategoryType.LAST_NAME),
            FormField("Email", FormValueType.TEXT, CategoryType.EMAIL),
            FormField("Date of birth", FormValueType.DATE, CategoryType.DATE_OF_BIRTH),
            FormField("Sex", FormValueType.SEX)
        )
    ),
) : Parcelable
