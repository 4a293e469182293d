/*
 * Builds each screen presenter from a fixed set of repositories and app preferences that are
 * handed in once, at construction. Every method creates a new presenter on each call. All
 * presenters built by one module still receive the same repository objects, so whatever state
 * those repositories hold is shared across screens. Arguments are passed by position, so their
 * order must match each presenter's constructor. No method depends on another having been called
 * first.
 */
package com.sdk.getidlib.app.di.presentation

import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.data.repository.loading.LoadingRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.data.repository.thank_you.ThankYouRepository
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository
import com.sdk.getidlib.presentation.activity.GetIdPresenter
import com.sdk.getidlib.presentation.features.consent.ConsentPresenter
import com.sdk.getidlib.presentation.features.document_type.ChoosingDocumentTypePresenter
import com.sdk.getidlib.presentation.features.document_type.PickDocumentImagePresenter
import com.sdk.getidlib.presentation.features.form.FormFieldsPresenter
import com.sdk.getidlib.presentation.features.guidelines.BackPhotoGuidelinePresenter
import com.sdk.getidlib.presentation.features.guidelines.FrontPhotoGuidelinePresenter
import com.sdk.getidlib.presentation.features.guidelines.PassportGuidelinePresenter
import com.sdk.getidlib.presentation.features.guidelines.SelfieGuidelinePresenter
import com.sdk.getidlib.presentation.features.liveness.LivenessPresenter
import com.sdk.getidlib.presentation.features.loading.LoadingPresenter
import com.sdk.getidlib.presentation.features.photo_document.BackPhotoDocumentPresenter
import com.sdk.getidlib.presentation.features.photo_document.FrontPhotoDocumentPresenter
import com.sdk.getidlib.presentation.features.photo_document.LibraryDocumentPresenter
import com.sdk.getidlib.presentation.features.selfie.SelfiePresenter
import com.sdk.getidlib.presentation.features.thank_you.ThankYouPresenter
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingPresenter
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingPreviewPresenter

/**
 *Модуль для передачи зависимости [PresentationComponent]
 */
internal class PresentationModule(
    private val setupRepository: SetupRepository,
    private val flowRepository: FlowRepository,
    private val loadingRepository: LoadingRepository,
    private val consentRepository: ConsentRepository,
    private val formRepository: FormRepository,
    private val documentTypeRepository: DocumentTypeRepository,
    private val photoRepository: PhotoRepository,
    private val videoRecordingRepository: VideoRecordingRepository,
    private val livenessRepository: LivenessRepository,
    private val thankYouRepository: ThankYouRepository,
    private val appPreferences: AppPreferences
): PresentationComponent {
    /**
     * The activity-level presenter gets seven repositories plus preferences: consent, setup, flow,
     * liveness, video recording, form and document type. It gets no loading, photo or thank-you
     * repository.
     */
    override fun activity(): GetIdPresenter {
        return GetIdPresenter(
            consentRepository,
            setupRepository,
            flowRepository,
            livenessRepository,
            videoRecordingRepository,
            formRepository,
            documentTypeRepository,
            appPreferences
        )
    }

    /**
     * The loading presenter pairs its own repository with setupRepository. That same setup
     * instance also goes to the activity, form fields, photo document and thank-you presenters.
     */
    override fun loading(): LoadingPresenter {
       return LoadingPresenter(
           loadingRepository,
           setupRepository
       )
    }

    override fun consent(): ConsentPresenter {
        return ConsentPresenter(
            consentRepository,
            documentTypeRepository
        )
    }

    /**
     * Unlike its neighbours, this call is written on one line. The order is form, consent,
     * document type, setup, then preferences. It is the only screen presenter, besides the
     * activity one, that receives appPreferences.
     */
    override fun formFields(): FormFieldsPresenter {
        return FormFieldsPresenter(formRepository, consentRepository, documentTypeRepository, setupRepository, appPreferences)
    }

    /**
     * Choosing a document type and picking a document image take the same two repositories in the
     * same order: document type first, then photo.
     */
    override fun choosingDocumentType(): ChoosingDocumentTypePresenter {
        return ChoosingDocumentTypePresenter(
            documentTypeRepository,
            photoRepository
        )
    }

    override fun pickDocumentImage(): PickDocumentImagePresenter {
        return PickDocumentImagePresenter(
            documentTypeRepository,
            photoRepository
        )
    }

    /**
     * The front, back and library photo presenters below share one argument order: photo, document
     * type, form, setup. A change to one of these constructors means checking the other two calls
     * as well.
     */
    override fun frontPhotoDocument(): FrontPhotoDocumentPresenter {
        return FrontPhotoDocumentPresenter(
            photoRepository,
            documentTypeRepository,
            formRepository,
            setupRepository
        )
    }

    override fun backPhotoDocument(): BackPhotoDocumentPresenter {
        return BackPhotoDocumentPresenter(
            photoRepository,
            documentTypeRepository,
            formRepository,
            setupRepository
        )
    }

    override fun libraryPhotoDocument(): LibraryDocumentPresenter {
        return LibraryDocumentPresenter(
            photoRepository,
            documentTypeRepository,
            formRepository,
            setupRepository
        )
    }

    /**
     * The selfie presenter passes photo before document type, the reverse of the choosing and
     * picking presenters above.
     */
    override fun selfie(): SelfiePresenter {
        return SelfiePresenter(
            photoRepository,
            documentTypeRepository
        )
    }

    /**
     * Each of the four guideline presenters needs only the document type repository.
     */
    override fun passportGuideline(): PassportGuidelinePresenter {
        return PassportGuidelinePresenter(
            documentTypeRepository
        )
    }

    override fun selfieGuideline(): SelfieGuidelinePresenter {
        return SelfieGuidelinePresenter(
            documentTypeRepository
        )
    }

    override fun frontPhotoGuideline(): FrontPhotoGuidelinePresenter {
        return FrontPhotoGuidelinePresenter(documentTypeRepository)
    }

    override fun backPhotoGuideline(): BackPhotoGuidelinePresenter {
        return BackPhotoGuidelinePresenter(documentTypeRepository)
    }


    /**
     * The recording presenter and its preview presenter both receive the one
     * videoRecordingRepository instance held by this module.
     */
    override fun videoRecording(): VideoRecordingPresenter {
        return VideoRecordingPresenter(
            videoRecordingRepository
        )
    }

    override fun videoRecordingPreview(): VideoRecordingPreviewPresenter {
        return VideoRecordingPreviewPresenter(
            videoRecordingRepository
        )
    }

    /**
     * The liveness presenter takes its own repository plus the document type repository, in that
     * order.
     */
    override fun livenessCheck(): LivenessPresenter {
        return LivenessPresenter(
            livenessRepository,
            documentTypeRepository
        )
    }

    override fun thankYou(): ThankYouPresenter {
        return ThankYouPresenter(
            setupRepository
        )
    }
}
