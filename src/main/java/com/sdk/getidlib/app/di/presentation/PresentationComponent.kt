/*
 * Gives one accessor for each screen's presenter. Together they cover the activity, loading,
 * consent, form, document choice and image pick, the front, back and library document screens,
 * selfie, four guideline screens, video recording and preview, liveness and thank-you. Screens get
 * their presenter from here instead of building it with its repositories and preferences.
 */
package com.sdk.getidlib.app.di.presentation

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
 * Builds the presenter of each screen.
 */
internal interface PresentationComponent {
    /**
     * Returns the presenter of the hosting activity, not of any single screen.
     */
    fun activity(): GetIdPresenter
    fun loading(): LoadingPresenter
    fun consent(): ConsentPresenter
    fun formFields(): FormFieldsPresenter
    fun choosingDocumentType(): ChoosingDocumentTypePresenter
    fun pickDocumentImage(): PickDocumentImagePresenter
    /**
     * Front and back document capture each have their own presenter, and so does
     * libraryPhotoDocument.
     */
    fun frontPhotoDocument(): FrontPhotoDocumentPresenter
    fun backPhotoDocument(): BackPhotoDocumentPresenter
    fun libraryPhotoDocument(): LibraryDocumentPresenter
    fun selfie(): SelfiePresenter
    /**
     * There are four guideline presenters: passport, selfie, front photo and back photo.
     */
    fun passportGuideline(): PassportGuidelinePresenter
    fun selfieGuideline(): SelfieGuidelinePresenter
    fun frontPhotoGuideline(): FrontPhotoGuidelinePresenter
    fun backPhotoGuideline(): BackPhotoGuidelinePresenter
    fun videoRecording(): VideoRecordingPresenter
    fun videoRecordingPreview(): VideoRecordingPreviewPresenter
    fun livenessCheck(): LivenessPresenter
    fun thankYou(): ThankYouPresenter
}
