/*
 * Describes one form entry: its title, value kind, category, optional file, current value as a
 * string, and hint settings; the constructor properties are what gets parcelled.
 */
package com.sdk.getidlib.model.app.form

import android.os.Parcelable
import com.sdk.getidlib.helpers.empty
import java.io.File
import java.util.UUID
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FormField(
    var title: String = "Title",
    var valueType: FormValueType = FormValueType.TEXT,
    var category: CategoryType = CategoryType.CUSTOM,
    var fieldType: String? = String.empty,
    var file: File? = null,
    var value: String = String.empty,
    var isRequired: Boolean = true,
    var displayHint: Boolean = false,
    var hint: String? = null,
) : Parcelable {
    /**
     * Declared in the body, so it is left out of equals and hashCode; being skipped when
     * parcelled, it gets a new random value each time the object is rebuilt from a parcel.
     */
    @IgnoredOnParcel
    var id: String = UUID.randomUUID().toString()
}
