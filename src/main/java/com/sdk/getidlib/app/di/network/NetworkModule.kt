/*
 * Supplies the app and JWT network services by delegating both calls to one RetrofitFactory, which
 * is built from the storage component on first use and reused afterwards.
 */
package com.sdk.getidlib.app.di.network

import com.sdk.getidlib.app.di.storage.StorageComponent
import com.sdk.getidlib.model.data.network.RetrofitFactory
import com.sdk.getidlib.model.data.service.AppService
import com.sdk.getidlib.model.data.service.JwtService

/**
 *Модуль для передачи зависимости [NetworkComponent]
 */
internal class NetworkModule(
    private val storage: StorageComponent
): NetworkComponent {

    /**
     * The lazy delegate delays building the factory until the first service request, and both
     * methods share this single instance for the life of the module.
     */
    private val retrofitFactory by lazy { RetrofitFactory(storage) }

    override fun appService(): AppService {
        return retrofitFactory.appService()
    }

    override fun appJwtService(): JwtService {
        return retrofitFactory.appJwtService()
    }
}
