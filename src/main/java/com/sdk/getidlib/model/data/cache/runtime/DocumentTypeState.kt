/*
 * Collects the document-capture choices for one session: the chosen country and document, gallery
 * and guideline options, captured side ids, MRZ text and required fields.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.Document

internal class DocumentTypeState {

    var fromGallery: Boolean = false
    var allowDocumentPhotosFromGallery: Boolean = false
    var isShowGuideline: Boolean = true
    var country: Country = defaultCountry()
    var document: Document = defaultDocument()
    var isPrefillRequire: Boolean = false
    var isRTL: Boolean = false

    var mrzRecord: String = String.empty
    var frontId: String? = null
    var backId: String? = null

    var requiredFields = listOf<String>()

    var defaultFrameShape: String? = null

    /**
     * Returns most fields to their start values but leaves allowDocumentPhotosFromGallery, isRTL,
     * mrzRecord and defaultFrameShape as they were, so those carry over past a clean.
     */
    fun clean() {
        country = defaultCountry()
        document = defaultDocument()
        fromGallery = false
        isShowGuideline = true
        frontId = null
        backId = null
        isPrefillRequire = false
        requiredFields = listOf()
    }

    private fun defaultCountry(): Country {
        return Country()
    }
    private fun defaultDocument(): Document {
        return Document()
    }
}
