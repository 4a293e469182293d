/*
 * Declares the Retrofit endpoints of the SDK backend. Each one is a suspend call that returns the
 * raw Response, so callers can check the HTTP status before they read the body. The paths start
 * with a slash, so they resolve against the host of the base URL rather than its path.
 */
package com.sdk.getidlib.model.data.service

import com.sdk.getidlib.model.entity.base.DataResponse
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.documents.DocumentData
import com.sdk.getidlib.model.entity.ea.EnvelopedAppRequest
import com.sdk.getidlib.model.entity.ea.VerifyDataResponse
import com.sdk.getidlib.model.entity.events.FlowEventRequest
import com.sdk.getidlib.model.entity.files.UploadResponse
import com.sdk.getidlib.model.entity.localization.LocalesResponse
import com.sdk.getidlib.model.entity.localization.LocalizationResponse
import com.sdk.getidlib.model.entity.selfie.SelfieData
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

internal interface AppService {

    /**
     * A null flow name leaves the name query parameter out of the request entirely.
     */
    @GET("/sdk/v2/configuration")
    suspend fun getConfiguration(@Query("name") flowName: String?): Response<ConfigurationResponse?>

    @Multipart
    @POST("/sdk/v2/document")
    suspend fun sendDocumentPhoto(
        @Part front: MultipartBody.Part?,
        @Part back: MultipartBody.Part?
    ): Response<DocumentData>

    @Multipart
    @POST("/sdk/v2/selfie")
    suspend fun checkSelfie(@Part selfie: MultipartBody.Part?): Response<SelfieData?>

    @POST("/sdk/v2/verify")
    suspend fun sendEA(@Body data: EnvelopedAppRequest): Response<VerifyDataResponse>

    @GET("/sdk/v2/translations")
    suspend fun getTranslations(
        @Query("locale") locale: String,
        @Query("dictionary") dictionary: String?
    ): Response<LocalizationResponse?>

    /**
     * Uses the same endpoint as getTranslations, but the body is returned unparsed instead of
     * being converted to LocalizationResponse.
     */
    @GET("/sdk/v2/translations")
    suspend fun getCountryTranslations(
        @Query("locale") locale: String,
        @Query("dictionary") dictionary: String?
    ): Response<ResponseBody?>

    @GET("/sdk/v2/locales")
    suspend fun getLocales(@Query(value = "right-to-left") isRTL: Boolean = true): Response<LocalesResponse?>

    @POST("/sdk/v2/event")
    suspend fun sendIntermediateStatus(@Body flowEvent: FlowEventRequest): Response<DataResponse<Any>>

    @Multipart
    @POST("/sdk/v2/upload")
    suspend fun uploadFile(@Part file: MultipartBody.Part?): Response<UploadResponse>

}
