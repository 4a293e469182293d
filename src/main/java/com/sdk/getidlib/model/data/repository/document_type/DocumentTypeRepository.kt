/*
 * Declares the contract for document-capture session data. Setters and getters come in pairs over
 * the stored selection and display settings, and a getter returns whatever its partner last
 * stored. The one network call, sendDocument, suspends while it uploads the captured document
 * photos.
 */
package com.sdk.getidlib.model.data.repository.document_type

import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.model.entity.documents.DocumentData

import retrofit2.Response

interface DocumentTypeRepository {
    var prefillRequired: Boolean
    var isShowGuideline: Boolean

    fun onUpdateCountry(country: Country)
    fun onUpdateDocument(document: Document)
    fun saveMrzRecord(mrz: String)
    fun saveAllowDocumentPhotosFromGallery(isAllow: Boolean)
    fun isFromGallery(fromGallery: Boolean)

    fun getCountry(): Country
    fun getDocument(): Document
    fun getMrzRecord(): String
    fun getAllowDocumentPhotosFromGallery(): Boolean
    fun getFromGallery(): Boolean

    /**
     * Must be called from a coroutine. The raw Response is returned so callers can inspect the
     * status code and body themselves.
     */
    suspend fun sendDocument(): Response<DocumentData>

    fun setFrontId(front: String?)
    fun setBackId(back: String?)
    fun getFrontId(): String?
    fun getBackId(): String?

    fun getRequiredFields(): List<String>
    fun setRequiredFields(requiredFields: List<String>)

    fun setIsRTL(isRTL: Boolean)
    fun getIsRTL(): Boolean

    fun setDefaultFrameShape(defaultFrameShape: String?)
    fun getDefaultFrameShape(): String?
}
