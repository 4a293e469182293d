package com.sdk.getidlib.model.data.repository.loading

import com.sdk.getidlib.model.entity.ea.VerifyDataResponse
import retrofit2.Response

/**
 * Sends the application built from what the flow gathered.
 */
internal interface LoadingRepository {
    /**
     * Gives the raw Response, so callers check its status and body themselves.
     */
    suspend fun sendEnvelopedApp(): Response<VerifyDataResponse>
}
