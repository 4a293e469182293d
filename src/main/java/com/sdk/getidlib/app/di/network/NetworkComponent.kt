/*
 * Supplies two Retrofit services, one for app calls and one for fetching a flow's JWT.
 */
package com.sdk.getidlib.app.di.network

import com.sdk.getidlib.model.data.service.AppService
import com.sdk.getidlib.model.data.service.JwtService

internal interface NetworkComponent {
    fun appService(): AppService
    fun appJwtService(): JwtService
}
