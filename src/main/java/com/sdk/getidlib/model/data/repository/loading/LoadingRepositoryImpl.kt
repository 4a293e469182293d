/*
 * sendEnvelopedApp gathers metadata, filled form fields, the document's file ids and the face
 * files from the other repositories into one EnvelopedApplication, then posts it with sendEA.
 * Everything is read at call time and nothing is cached. It therefore has to run after the form
 * steps and uploads whose values and ids it reads. Parts without data drop out: empty fields, a
 * document with no front id, and faces with no file id.
 */
package com.sdk.getidlib.model.data.repository.loading

import com.sdk.getidlib.app.common.objects.Const
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.internal.MetadataFilter
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.app.metadata.Metadata
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository
import com.sdk.getidlib.model.entity.documents.FileIds
import com.sdk.getidlib.model.entity.ea.Document
import com.sdk.getidlib.model.entity.ea.EnvelopedAppRequest
import com.sdk.getidlib.model.entity.ea.EnvelopedApplication
import com.sdk.getidlib.model.entity.ea.Face
import com.sdk.getidlib.model.entity.ea.Field
import com.sdk.getidlib.model.entity.ea.MetadataRequest
import com.sdk.getidlib.model.entity.ea.VerifyDataResponse
import com.sdk.getidlib.utils.FormatUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import retrofit2.Response

/**
 * Builds the application from what the flow gathered: the filled form fields, the document's
 * file ids, the selfie, video and liveness files, and the metadata.
 */
internal class LoadingRepositoryImpl(
    private val setupRepository: SetupRepository,
    private val documentTypeRepository: DocumentTypeRepository,
    private val formRepository: FormRepository,
    private val photoRepository: PhotoRepository,
    private val livenessRepository: LivenessRepository,
    private val videoRecordingRepository: VideoRecordingRepository,
    private val networkComponent: NetworkComponent
) : LoadingRepository {

    /**
     * The call must run in a coroutine. The Response comes back unchanged, so the caller checks
     * its code.
     */
    override suspend fun sendEnvelopedApp(): Response<VerifyDataResponse> {
        val application = EnvelopedApplication(
            metadata = metadata(),
            fields = fields(),
            documents = documents(),
            faces = faces()
        )
        return networkComponent.appService().sendEA(EnvelopedAppRequest(application))
    }

    private fun metadata(): MetadataRequest {
        // MetadataFilter may return null, in which case externalId and labels are sent as null.
        val filtered = MetadataFilter().filter(Metadata(setupRepository.getExternalId(), setupRepository.getExtensions()))
        // A new formatter is made on each call, set to UTC so the literal Z suffix is accurate.
        return MetadataRequest(
            clientTimestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date()),
            livenessSchemaVersion = LIVENESS_SCHEMA_VERSION,
            locale = setupRepository.getLocale(),
            selectedLocale = setupRepository.getSelectedLocale(),
            deviceId = setupRepository.getDeviceId(),
            flowName = setupRepository.getConfigurationName(),
            externalId = filtered?.externalId,
            labels = filtered?.labels
        )
    }

    /**
     * Fields from all form steps are flattened together, and any field with an empty value is left
     * out, whether required or not. Only CUSTOM fields send their title; every other category
     * sends null there.
     */
    private fun fields(): List<Field> = formRepository.getFormFields().values.flatten()
        .filter { it.value.isNotEmpty() }
        .map { Field(it.fieldType, if (it.category == CategoryType.CUSTOM) it.title else null, content(it)) }

    /** A date shows as dd-MM-yyyy in a right-to-left locale and goes out as yyyy-MM-dd. */
    private fun content(field: FormField): String? =
        if (field.valueType == FormValueType.DATE && documentTypeRepository.getIsRTL()) FormatUtils.convertDateFromRTL(field.value)
        else field.value

    private fun documents(): List<Document> {
        // Without a front file id no document is sent at all, even if a back id exists. The back
        // id alone may be null.
        val front = documentTypeRepository.getFrontId() ?: return listOf()
        return listOf(
            Document(
                issuingCountry = documentTypeRepository.getCountry().country,
                documentType = documentTypeRepository.getDocument().name,
                images = FileIds(front, documentTypeRepository.getBackId()),
                fromGallery = documentTypeRepository.getFromGallery()
            )
        )
    }

    /**
     * The faces are listed as selfie, video, liveness video, then full face, and listOfNotNull
     * drops any kind that has no file id.
     */
    private fun faces(): List<Face> = listOfNotNull(
        face(SELFIE, photoRepository.getFileId(), null),
        face(VIDEO, videoRecordingRepository.getVideoRecordingId(), null),
        face(Const.LIVENESS_VIDEO, livenessRepository.getLivenessVideoId(), livenessRepository.getLivenessVideoSignature()),
        face(Const.LIVENESS_FULL_FACE, livenessRepository.getFullFaceId(), livenessRepository.getLivenessFullFaceSignature())
    )

    /**
     * A null id and an empty id both count as missing. For example, a selfie that was never
     * uploaded adds no selfie face. Only the two liveness faces carry a signature.
     */
    private fun face(kind: String, fileId: String?, signature: String?): Face? =
        if (fileId.isNullOrEmpty()) null else Face(kind, fileId, signature)

    private companion object {
        const val SELFIE = "selfie"
        const val VIDEO = "video"
        // Sent as livenessSchemaVersion in every application's metadata.
        const val LIVENESS_SCHEMA_VERSION = "0.5.0"
    }
}
