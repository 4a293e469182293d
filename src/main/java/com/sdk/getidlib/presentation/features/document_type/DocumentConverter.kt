/*
 * Maps document-type codes from a country's list to Document entries with translated titles, and
 * maps a chosen Document's name to a page layout. The presenter builds its document list with
 * getDocumentField and sets the camera-path layout with getDocumentComposition, where only
 * passport is single-page.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.photo_document.DocumentState

object DocumentConverter {

    /**
     * The code becomes the Document name and the translated text its title. Unknown codes return
     * null, which callers can skip.
     */
    fun getDocumentField(document: String): Document? {
        return when (document) {
            "voter-card" -> getField(Localization.translation(TranslationKey.DOCUMENT_TYPES_VOTERCARD), document)
            "tax-card" -> getField(Localization.translation(TranslationKey.DOCUMENT_TYPES_TAXCARD), document)
            "driving-licence" -> getField(Localization.translation(TranslationKey.DOCUMENT_TYPES_DRIVINGLICENCE), document)
            "address-card" -> getField(Localization.translation(TranslationKey.DOCUMENT_TYPES_ADDRESSCARD), document)
            "passport" -> getField(Localization.translation(TranslationKey.DOCUMENT_TYPES_PASSPORT), document)
            "residence-permit" -> getField(Localization.translation(TranslationKey.DOCUMENT_TYPES_RESIDENCEPERMIT), document)
            "id-card" -> getField(Localization.translation(TranslationKey.DOCUMENT_TYPES_IDCARD), document)
            else -> null
        }
    }

    fun getDocumentComposition(document: Document): DocumentState {
        val singlePage = when (document.name) {
            "passport" -> true
            else -> false
        }
        return if (singlePage) DocumentState.SINGLE else DocumentState.FRONT_BACK
    }

    /**
     * Unlike getDocumentComposition, this gives SINGLE for tax cards, voter cards and unknown
     * codes rather than FRONT_BACK.
     */
    fun getDocumentCompositionForLibrary(document: Document): DocumentState {
        return when (document.name) {
            "passport" -> DocumentState.SINGLE
            "driving-licence" -> DocumentState.FRONT_BACK
            "residence-permit" -> DocumentState.FRONT_BACK
            "id-card" -> DocumentState.FRONT_BACK
            "address-card" -> DocumentState.FRONT_BACK
            else -> DocumentState.SINGLE
        }
    }

    /**
     * Each built Document starts with isActive false.
     */
    private fun getField(title: String, name: String): Document =
        Document(
            title = title,
            isActive = false,
            name = name
        )
}
