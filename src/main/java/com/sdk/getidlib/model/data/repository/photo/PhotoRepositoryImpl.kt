/*
 * Keeps photo-step state for the selfie and document capture flow and sends a selfie for checking.
 * Nearly every method reads or writes one field of the shared PhotoState, so values set here are
 * seen by any other holder of that same state object, and a getter returns whatever the last
 * setter stored. Only checkSelfie goes to the network, through the app service that
 * NetworkComponent supplies.
 */
package com.sdk.getidlib.model.data.repository.photo

import com.sdk.getidlib.app.common.objects.PhotoEnum
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.app.selfie.SelfieConfig
import com.sdk.getidlib.model.data.cache.runtime.PhotoState
import com.sdk.getidlib.model.entity.selfie.SelfieData
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response

internal class PhotoRepositoryImpl(private val photoState: PhotoState, private val networkComponent: NetworkComponent) :
    PhotoRepository {

    override fun configSelfieParams(config: SelfieConfig) {
        photoState.isShowGuideline = config.isShowGuidelines
    }

    override fun isShowGuideline(): Boolean = photoState.isShowGuideline

    /**
     * A null duration is ignored, so the value already stored in PhotoState stays instead of being
     * cleared.
     */
    override fun setVideoDurationPermission(maxVideoDuration: Int?) {
        maxVideoDuration?.let {
            photoState.selfieVideoSecondsDuration = it
        }
    }

    override fun getSelfieVideoDuration(): Int = photoState.selfieVideoSecondsDuration

    override fun onUpdateFrontDocumentMedia(media: File?) {
        photoState.frontDocumentMedia = media
    }

    override fun getFrontDocumentMedia(): File? {
        return photoState.frontDocumentMedia
    }

    override fun onUpdateBackDocumentMedia(media: File?) {
        photoState.backDocumentMedia = media
    }

    override fun getBackDocumentMedia(): File? {
        return photoState.backDocumentMedia
    }

    override fun onUpdateSelfieMediaPic(mediaPic: File?) {
        photoState.selfieMediaPic = mediaPic
    }

    override fun getSelfieMediaPic(): File? {
        return photoState.selfieMediaPic
    }

    /**
     * As with the duration, a null argument leaves the stored permission unchanged.
     */
    override fun setVideoPermission(videoPermission: Boolean?) {
        videoPermission?.let {
            photoState.isVideoPermission = it
        }
    }

    override fun getVideoPermission(): Boolean = photoState.isVideoPermission

    /**
     * Uploads the file as one multipart part with form field name selfie (the enum name
     * lowercased), file name blob and content type image/jpeg, then returns the service response
     * as it is.
     */
    override suspend fun checkSelfie(file: File): Response<SelfieData?>? {
        val imgType = "image/jpeg".toMediaTypeOrNull()
        val selfie = MultipartBody.Part.createFormData(
            PhotoEnum.SELFIE.name.lowercase(),
            "blob",
            file.asRequestBody(imgType)
        )

        return networkComponent.appService().checkSelfie(selfie)
    }

    override fun addFileId(fileId: String?) {
        photoState.selfieFileId = fileId
    }

    override fun getFileId(): String? {
        return photoState.selfieFileId
    }
}
