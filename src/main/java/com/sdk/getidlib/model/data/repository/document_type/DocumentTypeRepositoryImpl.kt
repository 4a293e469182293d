/*
 * Implements DocumentTypeRepository as a thin facade over an injected DocumentTypeState. Every
 * property and getter/setter pair reads or writes one field of that state, so holders of the same
 * state see one another's changes. sendDocument is the only method that uses the other
 * collaborators. It reads the captured front and back media from PhotoState, wraps each as a JPEG
 * multipart part and posts both through the NetworkComponent's app service. The photos must
 * therefore be stored in PhotoState before sendDocument is called.
 */
package com.sdk.getidlib.model.data.repository.document_type

import com.sdk.getidlib.app.common.objects.PhotoEnum
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.data.cache.runtime.DocumentTypeState
import com.sdk.getidlib.model.data.cache.runtime.PhotoState
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.model.entity.documents.DocumentData

import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Response

internal class DocumentTypeRepositoryImpl(
    private val documentTypeState: DocumentTypeState,
    private val photoState: PhotoState,
    private val networkComponent: NetworkComponent,
) : DocumentTypeRepository {

    /**
     * The value lives in the state's isPrefillRequire field; this property holds no value of its
     * own.
     */
    override var prefillRequired: Boolean
        get() = documentTypeState.isPrefillRequire
        set(value) {
            documentTypeState.isPrefillRequire = value
        }

    override var isShowGuideline: Boolean
        get() = documentTypeState.isShowGuideline
        set(value) {
            documentTypeState.isShowGuideline = value
        }

    override fun onUpdateCountry(country: Country) {
        documentTypeState.country = country
    }

    override fun getCountry(): Country = documentTypeState.country

    override fun onUpdateDocument(document: Document) {
        documentTypeState.document = document
    }

    override fun getDocument(): Document = documentTypeState.document

    override fun saveMrzRecord(mrz: String) {
        documentTypeState.mrzRecord = mrz
    }

    override fun getMrzRecord(): String = documentTypeState.mrzRecord

    override fun saveAllowDocumentPhotosFromGallery(isAllow: Boolean) {
        documentTypeState.allowDocumentPhotosFromGallery = isAllow
    }

    override fun getAllowDocumentPhotosFromGallery(): Boolean =
        documentTypeState.allowDocumentPhotosFromGallery

    /**
     * Builds one optional part per side and sends both in a single request. A side whose media is
     * null yields a null part instead of failing. For example, with only front media stored, the
     * call passes a real front part and a null back part.
     */
    override suspend fun sendDocument(): Response<DocumentData> {
        // Form field names are the lower-cased photo side names
        val frontPhoto = photoState.frontDocumentMedia?.let {
            // The form field gets the enum name lower-cased with Locale.ROOT, so FRONT becomes
            // front whatever the device language. The file name is blob, and the body is the
            // stored media with content type image/jpeg.
            MultipartBody.Part.createFormData(
                PhotoEnum.FRONT.name.toLowerCase(Locale.ROOT),
                "blob",
                it.asRequestBody("image/jpeg".toMediaTypeOrNull())
            )
        }

        // Mirrors the front part, using the back field name and back media.
        val backPhoto = photoState.backDocumentMedia?.let {
            MultipartBody.Part.createFormData(
                PhotoEnum.BACK.name.toLowerCase(Locale.ROOT),
                "blob",
                it.asRequestBody("image/jpeg".toMediaTypeOrNull())
            )
        }

        // Suspends until the server answers. Network failures surface as exceptions to the caller,
        // while HTTP error statuses arrive inside the returned Response.
        return networkComponent.appService()
            .sendDocumentPhoto(frontPhoto, backPhoto)
    }

    /**
     * Stores the flag; getFromGallery reads it back.
     */
    override fun isFromGallery(fromGallery: Boolean) {
        documentTypeState.fromGallery = fromGallery
    }

    override fun getFromGallery(): Boolean = documentTypeState.fromGallery

    override fun setFrontId(front: String?) {
        documentTypeState.frontId = front
    }

    override fun setBackId(back: String?) {
        documentTypeState.backId = back
    }

    override fun getFrontId(): String? = documentTypeState.frontId

    override fun getBackId(): String? = documentTypeState.backId

    override fun getRequiredFields(): List<String> = documentTypeState.requiredFields

    override fun setRequiredFields(requiredFields: List<String>) {
        documentTypeState.requiredFields = requiredFields
    }

    override fun setIsRTL(isRTL: Boolean) {
        documentTypeState.isRTL = isRTL
    }

    override fun getIsRTL(): Boolean = documentTypeState.isRTL

    /**
     * Null is stored as given, so getDefaultFrameShape may return null.
     */
    override fun setDefaultFrameShape(defaultFrameShape: String?) {
        documentTypeState.defaultFrameShape = defaultFrameShape
    }

    override fun getDefaultFrameShape(): String? = documentTypeState.defaultFrameShape
}
