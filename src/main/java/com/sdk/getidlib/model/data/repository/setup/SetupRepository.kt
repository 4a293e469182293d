/*
 * Declares the contract for SDK setup data: connection settings, design, server calls for
 * configuration, translations, locales and a JWT, plus values stored for the session. Paired
 * set/get or add/get methods hand a value to the implementation and read it back later.
 */
package com.sdk.getidlib.model.data.repository.setup

import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.config.VerificationTypesEnum
import com.sdk.getidlib.internal.DocumentType
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.jwt.JwtResponse
import com.sdk.getidlib.model.entity.localization.LocalesResponse
import com.sdk.getidlib.model.entity.localization.LocalizationResponse
import java.util.Locale
import okhttp3.ResponseBody
import retrofit2.Response

internal interface SetupRepository {
    /**
     * In SetupRepositoryImpl both properties live in SetupState and hold no value of their own.
     */
    var apiKey: String
    var baseUrl: String

    fun setupDesign(design: DesignColorSchema?)
    fun getDesign(): DesignColorSchema?

    suspend fun getConfiguration(flowName: String?): Response<ConfigurationResponse?>?

    suspend fun getTranslations(locale: String, dictionary: String? = null): Response<LocalizationResponse?>?
    suspend fun getCountryTranslations(locale: String, dictionary: String? = null): Response<ResponseBody?>?
    suspend fun getLocales(): Response<LocalesResponse?>?
    suspend fun getJwt(customerId: String?): Response<JwtResponse?>?

    fun addMetadata(version: String?, locale: Locale?, deviceId: String?)
    /**
     * SetupRepositoryImpl assigns the given map in place of the stored one rather than merging
     * keys.
     */
    fun addExtensions(extensions: Map<String, String>)
    fun getExtensions(): Map<String, String>?

    fun getSdkVersion(): String?
    fun getDeviceId(): String?
    fun getLocale(): String?

    fun setVerificationTypes(verificationTypes: ArrayList<VerificationTypesEnum>)
    fun getVerificationTypes(): ArrayList<VerificationTypesEnum>

    fun addConfigurationName(name: String)
    fun getConfigurationName(): String

    fun setSelectedLocale(selectedLocale: String?)
    fun getSelectedLocale(): String?

    fun setExternalId(externalId: String)
    fun getExternalId(): String?

    fun setAcceptableDocumentsFromClient(acceptableDocuments: Map<String, List<DocumentType>>)
    /**
     * Client and server document maps are kept separately, and the implementation drops null
     * entries from each list before storing it.
     */
    fun getAcceptableDocumentsFromClient(): Map<String, List<DocumentType>>?

    fun setAcceptableDocumentsFromServer(acceptableDocuments: Map<String, List<DocumentType>>)
    fun getAcceptableDocumentsFromServer(): Map<String, List<DocumentType>>?

    fun setApplicationId(applicationId: String)
    fun getApplicationId(): String

    /**
     * Holds a flag for the thank-you screen, which the repository only stores and returns.
     */
    fun setThankYouScreen(isThankYouScreen: Boolean)
    fun isThankYouScreen(): Boolean
}
