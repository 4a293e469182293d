/*
 * Creates the repository implementations. Each one is built from its state object in the storage
 * component and, where needed, the network component or the local broadcast from the service
 * component. Every method builds a new instance on each call, so any sharing between instances
 * comes from the storage state they are given, not from this module. Some methods call others:
 * loading builds its six dependencies through the sibling factory methods, and liveness builds a
 * fresh events repository.
 */
package com.sdk.getidlib.app.di.repository

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.app.di.service.ServiceComponent
import com.sdk.getidlib.app.di.storage.StorageComponent
import com.sdk.getidlib.model.data.repository.consent.ConsentRepositoryImpl
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepositoryImpl
import com.sdk.getidlib.model.data.repository.events.EventsRepositoryImpl
import com.sdk.getidlib.model.data.repository.flow.FlowRepositoryImpl
import com.sdk.getidlib.model.data.repository.form.FormRepositoryImpl
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepositoryImpl
import com.sdk.getidlib.model.data.repository.loading.LoadingRepositoryImpl
import com.sdk.getidlib.model.data.repository.photo.PhotoRepositoryImpl
import com.sdk.getidlib.model.data.repository.setup.SetupRepositoryImpl
import com.sdk.getidlib.model.data.repository.thank_you.ThankYouRepositoryImpl
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepositoryImpl

/**
 *Модуль для передачи зависимости [RepositoryComponent]
 */
internal class RepositoryModule(
   private val storage: StorageComponent,
    private val networkComponent: NetworkComponent,
    private val service: ServiceComponent
): RepositoryComponent {

    override fun flowRepository(): FlowRepositoryImpl {
        return FlowRepositoryImpl(storage.flowState)
    }

    override fun formRepository(): FormRepositoryImpl {
        return FormRepositoryImpl(storage.formState)
    }

    override fun consentRepository(): ConsentRepositoryImpl {
        return ConsentRepositoryImpl(storage.consentState)
    }

    /**
     * This method gets photoState as well as its own documentTypeState, and it is the same storage
     * property that photoRepository reads, plus network access.
     */
    override fun documentTypeRepository(): DocumentTypeRepositoryImpl {
        return DocumentTypeRepositoryImpl(storage.documentTypeState, storage.photoState, networkComponent)
    }

    override fun photoRepository(): PhotoRepositoryImpl {
        return PhotoRepositoryImpl(storage.photoState, networkComponent)
    }

    override fun videoRecordingRepository(): VideoRecordingRepositoryImpl {
        return VideoRecordingRepositoryImpl(
            storage.videoRecordingState,
            networkComponent
        )
    }

    override fun thankYouRepository(): ThankYouRepositoryImpl {
        return ThankYouRepositoryImpl(storage.thankYouState)
    }

    /**
     * The sibling factory methods are called here instead of taking repositories as arguments. So
     * each loading repository holds its own separate setup, document type, form, photo, liveness
     * and video instances. Liveness in turn builds an events repository, so one call creates eight
     * repositories, counting this one.
     */
    override fun loadingRepository(): LoadingRepositoryImpl {
        return LoadingRepositoryImpl(
            setupRepository(),
            documentTypeRepository(),
            formRepository(),
            photoRepository(),
            livenessRepository(),
            videoRecordingRepository(),
            networkComponent
        )
    }

    override fun setupRepository(): SetupRepositoryImpl {
        return SetupRepositoryImpl(networkComponent, storage.setupState)
    }

    /**
     * Each call wires in a new events repository built by eventsRepository() below.
     */
    override fun livenessRepository(): LivenessRepositoryImpl {
        return LivenessRepositoryImpl(storage.livenessState, eventsRepository())
    }

    /**
     * Combines network access with the local broadcast taken from the service component.
     */
    override fun eventsRepository(): EventsRepositoryImpl {
        return EventsRepositoryImpl(networkComponent, service.localBroadcast)
    }
}
