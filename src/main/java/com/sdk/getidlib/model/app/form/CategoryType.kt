/*
 * Lists the kinds of data a form field can hold, so code can pick a field by meaning rather than
 * by its title; it is Parcelable so it can travel inside a parcelled FormField.
 */
package com.sdk.getidlib.model.app.form

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class CategoryType : Parcelable {
    FIRST_NAME,
    LAST_NAME,
    EMAIL,
    ADDRESS,
    BIRTH_PLACE,
    NATIONALITY,
    PERSONAL_NUMBER,
    PHONE_NUMBER,
    CITY_OF_RESIDENCE,
    COUNTRY_OF_RESIDENCE,
    DOCUMENT_NUMBER,
    SEX,
    DATE_OF_BIRTH,
    DATE_OF_ISSUE,
    DATE_OF_EXPIRY,
    CUSTOM,
}
