/*
 * Implements SetupRepository by splitting work between NetworkComponent and SetupState. Suspend
 * methods forward straight to the app service, or to the JWT service for tokens, and return the
 * Retrofit response unchanged, so callers check status and body themselves. All other methods read
 * or write fields of the shared SetupState, including apiKey and baseUrl, which are properties
 * without backing fields. Document maps are the one place where input is reshaped before it is
 * stored.
 */
package com.sdk.getidlib.model.data.repository.setup

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.config.VerificationTypesEnum
import com.sdk.getidlib.internal.DocumentType
import com.sdk.getidlib.model.app.auth.TokenResponse
import com.sdk.getidlib.model.data.cache.runtime.SetupState
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.jwt.JwtResponse
import com.sdk.getidlib.model.entity.localization.LocalesResponse
import com.sdk.getidlib.model.entity.localization.LocalizationResponse
import java.util.Locale
import okhttp3.ResponseBody
import retrofit2.Response

internal class SetupRepositoryImpl(
    private val networkComponent: NetworkComponent,
    private val setupState: SetupState
) : SetupRepository {
    override fun setupDesign(design: DesignColorSchema?) {
        setupState.design = design
    }

    override fun getDesign(): DesignColorSchema? = setupState.design

    /**
     * apiUrl in SetupState is where baseUrl is stored, so reading baseUrl returns whatever apiUrl
     * currently holds.
     */
    override var baseUrl: String
        get() = setupState.apiUrl
        set(value) {
            setupState.apiUrl = value
        }

    override var apiKey: String
        get() = setupState.apiKey
        set(value) {
            setupState.apiKey = value
        }

    override suspend fun getConfiguration(flowName: String?): Response<ConfigurationResponse?>? {
        return networkComponent.appService().getConfiguration(flowName)
    }

    override suspend fun getTranslations(
        locale: String, dictionary: String?
    ): Response<LocalizationResponse?>? {
        return networkComponent.appService().getTranslations(locale, dictionary)
    }

    override suspend fun getCountryTranslations(
        locale: String, dictionary: String?
    ): Response<ResponseBody?>? {
        return networkComponent.appService().getCountryTranslations(locale, dictionary)
    }

    override suspend fun getLocales(): Response<LocalesResponse?>? {
        return networkComponent.appService().getLocales()
    }

    /**
     * Unlike the other calls this goes through appJwtService, with the customer id wrapped in a
     * TokenResponse body. A null id is passed along inside that body.
     */
    override suspend fun getJwt(customerId: String?): Response<JwtResponse?>? {
        return networkComponent.appJwtService().getJwt(TokenResponse(customerId))
    }

    override fun addMetadata(version: String?, locale: Locale?, deviceId: String?) {
        setupState.sdkVersion = version
        // Kotlin's toString on a nullable receiver turns a null Locale into the text "null", so
        // getLocale then returns that string instead of null. A real Locale gives a form such as
        // en_US.
        setupState.locale = locale.toString()
        setupState.deviceId = deviceId
    }

    override fun getSdkVersion(): String? {
        return setupState.sdkVersion
    }

    override fun getDeviceId(): String? {
        return setupState.deviceId
    }

    override fun getLocale(): String? {
        return setupState.locale
    }

    override fun addExtensions(extensions: Map<String, String>) {
        setupState.metadataExtensions = extensions
    }

    override fun getExtensions(): Map<String, String>? {
        return setupState.metadataExtensions
    }

    override fun setVerificationTypes(verificationTypes: ArrayList<VerificationTypesEnum>) {
        setupState.verificationList = verificationTypes
    }

    override fun getVerificationTypes(): ArrayList<VerificationTypesEnum> {
        return setupState.verificationList
    }

    override fun addConfigurationName(name: String) {
        setupState.configurationName = name
    }

    override fun getConfigurationName(): String {
        return setupState.configurationName
    }

    override fun setSelectedLocale(selectedLocale: String?) {
        setupState.selectedLocale = selectedLocale
    }

    override fun getSelectedLocale(): String? {
        return setupState.selectedLocale
    }

    override fun setExternalId(externalId: String) {
        setupState.externalId = externalId
    }

    override fun getExternalId(): String? {
        return setupState.externalId
    }

    /**
     * Both document setters pass through filterNotNullValues, so stored lists hold no null
     * entries, even if the given map came from Java code that put nulls into them.
     */
    override fun setAcceptableDocumentsFromClient(acceptableDocuments: Map<String, List<DocumentType>>) {
        setupState.acceptableDocumentsFromClient = filterNotNullValues(acceptableDocuments)
    }

    override fun getAcceptableDocumentsFromClient(): Map<String, List<DocumentType>>? {
        return setupState.acceptableDocumentsFromClient
    }

    override fun setAcceptableDocumentsFromServer(acceptableDocuments: Map<String, List<DocumentType>>) {
        setupState.acceptableDocumentsFromServer = filterNotNullValues(acceptableDocuments)
    }

    override fun getAcceptableDocumentsFromServer(): Map<String, List<DocumentType>>? {
        return setupState.acceptableDocumentsFromServer
    }

    override fun setApplicationId(applicationId: String) {
        setupState.applicationId = applicationId
    }

    override fun getApplicationId(): String {
        return setupState.applicationId
    }

    override fun setThankYouScreen(isThankYouScreen: Boolean) {
        setupState.isThankYouScreen = isThankYouScreen
    }

    override fun isThankYouScreen(): Boolean {
        return setupState.isThankYouScreen
    }

    /**
     * Builds a new HashMap with the same keys, each list replaced by a copy without null elements.
     * For example {"x": [a, null, b], "y": []} becomes {"x": [a, b], "y": []}. Keys are never
     * dropped, an empty list stays empty, and an empty map yields an empty map. The parameter type
     * allows nullable elements, and a List<DocumentType> argument satisfies it because List is
     * covariant.
     */
    private fun filterNotNullValues(map: Map<String, List<DocumentType?>>): Map<String, List<DocumentType>> {
        val result = HashMap<String, List<DocumentType>>()
        for ((key, value) in map) {
            result[key] = value.filterNotNull()
        }
        return result
    }
}
