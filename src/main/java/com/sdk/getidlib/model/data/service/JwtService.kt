package com.sdk.getidlib.model.data.service

import com.sdk.getidlib.model.app.auth.TokenResponse
import com.sdk.getidlib.model.data.network.common.AppEndpoint
import com.sdk.getidlib.model.entity.jwt.JwtResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The token of a flow, asked for with the SDK key that RetrofitFactory adds to the headers.
 */
interface JwtService {
    /**
     * Suspends, and the body may be null, so callers check it before reading the token.
     */
    @POST(AppEndpoint.TOKEN)
    suspend fun getJwt(@Body tokenResponse: TokenResponse): Response<JwtResponse?>
}
