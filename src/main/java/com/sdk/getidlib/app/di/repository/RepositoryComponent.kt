/*
 * Exposes the repositories that hold a flow's state between screens and make its server calls.
 * There is one accessor for each area: flow order, form, consent, document type, photo, video,
 * thank-you, loading, setup, liveness and events.
 */
package com.sdk.getidlib.app.di.repository

import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.events.EventsRepository
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.data.repository.loading.LoadingRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.data.repository.thank_you.ThankYouRepository
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository

internal interface RepositoryComponent {
    fun flowRepository(): FlowRepository
    fun formRepository(): FormRepository
    fun consentRepository(): ConsentRepository
    fun documentTypeRepository(): DocumentTypeRepository
    fun photoRepository(): PhotoRepository
    fun videoRecordingRepository(): VideoRecordingRepository
    fun thankYouRepository(): ThankYouRepository
    /**
     * This repository builds the application it sends by reading the setup, document type, form,
     * photo, liveness and video repositories listed here.
     */
    fun loadingRepository(): LoadingRepository
    fun setupRepository(): SetupRepository
    fun livenessRepository(): LivenessRepository
    fun eventsRepository(): EventsRepository
}
