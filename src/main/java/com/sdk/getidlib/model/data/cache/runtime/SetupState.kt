/*
 * Holds one session's setup values as public mutable properties with defaults and no checks.
 * RetrofitFactory reads setupState.apiUrl only when it builds a Retrofit instance, so a later
 * change reaches only services created after it.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.config.VerificationTypesEnum
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.internal.DocumentType

class SetupState {
    var apiUrl: String = defaultDomain()
    var apiKey: String = defaultApiKey()
    var design: DesignColorSchema? = null
    var locale: String? = null
    var selectedLocale: String? = null
    var sdkVersion: String? = null
    var deviceId: String? = null
    var externalId: String? = null
    var metadataExtensions: Map<String, String>? = null
    /**
     * Client and server document lists sit in separate maps, so setting one never overwrites the
     * other.
     */
    var acceptableDocumentsFromClient: Map<String, List<DocumentType>>? = null
    var acceptableDocumentsFromServer: Map<String, List<DocumentType>>? = null
    var isThankYouScreen = false

    var applicationId = String.empty
    var verificationList = arrayListOf<VerificationTypesEnum>()
    var configurationName = String.empty

    private fun defaultDomain() : String = "..."

    private fun defaultApiKey() : String = "..."
}
