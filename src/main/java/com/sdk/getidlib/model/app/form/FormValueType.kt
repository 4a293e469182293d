/*
 * Lists the value kinds a FormField can declare through valueType, where TEXT is its default.
 */
package com.sdk.getidlib.model.app.form

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class FormValueType : Parcelable {
    TEXT,
    DATE,
    SEX,
    COUNTRY,
    BOOLEAN,
    FILE,
}
