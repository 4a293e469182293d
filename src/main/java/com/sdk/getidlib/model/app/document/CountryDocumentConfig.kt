/*
 * Holds which countries and document types are accepted, plus gallery, guideline and
 * interactive-step flags, as a Parcelable value.
 */
package com.sdk.getidlib.model.app.document

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every field is a nullable var, so a default can be replaced by null and readers must handle
 * null.
 */
@Parcelize
data class CountryDocumentConfig(
    var acceptableCountries: List<String>? = emptyList(),
    var acceptableDocumentTypes: List<String>? = emptyList(),
    var allowDocumentPhotosFromGallery: Boolean? = true,
    var isShowGuideline: Boolean? = true,

    var acceptableDocuments: Map<List<String>, List<DocumentEnum>>? = emptyMap(),
    var interactiveDocumentStep: Boolean? = false

) : Parcelable
