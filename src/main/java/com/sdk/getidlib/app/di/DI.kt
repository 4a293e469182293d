/*
 * Builds the dependency graph from one Context in layers: storage, then network and service, then
 * repositories on top of them. Presentation and navigation are created lazily.
 */
package com.sdk.getidlib.app.di

import android.content.Context
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.app.di.network.NetworkModule
import com.sdk.getidlib.app.di.presentation.PresentationComponent
import com.sdk.getidlib.app.di.presentation.PresentationModule
import com.sdk.getidlib.app.di.repository.RepositoryComponent
import com.sdk.getidlib.app.di.repository.RepositoryModule
import com.sdk.getidlib.app.di.service.ServiceComponent
import com.sdk.getidlib.app.di.service.ServiceModule
import com.sdk.getidlib.app.di.storage.StorageComponent
import com.sdk.getidlib.app.di.storage.StorageModule
import com.sdk.getidlib.app.navigation.CiceroneNavigation

internal class DI(context: Context) {

    /**
     * Initializers run top to bottom, so storage must be declared before the network and
     * repository modules that receive it.
     */
    private val storage: StorageComponent = StorageModule(context)
    private val network: NetworkComponent = NetworkModule(storage)
    private val service: ServiceComponent = ServiceModule(context)
    val repository: RepositoryComponent = RepositoryModule(storage, network, service)

    /**
     * Created on first access from the repository factory methods and storage preferences. Later
     * accesses return that same instance.
     */
    val presentation: PresentationComponent by lazy {
        PresentationModule(
            repository.setupRepository(),
            repository.flowRepository(),
            repository.loadingRepository(),
            repository.consentRepository(),
            repository.formRepository(),
            repository.documentTypeRepository(),
            repository.photoRepository(),
            repository.videoRecordingRepository(),
            repository.livenessRepository(),
            repository.thankYouRepository(),
            storage.preferences
        )
    }

    /**
     * Lazy, so every caller of this DI shares one CiceroneNavigation.
     */
    val ciceroneNavigation by lazy {
        CiceroneNavigation()
    }

    /**
     * Only storage is cleaned, and the other modules are left as they are.
     */
    fun clean() {
        storage.clean()
    }

}
