/*
 * Holds the relative request paths of the SDK's backend API. Each path joins a resource name to
 * one shared version prefix, so TOKEN resolves to /sdk/v2/token and UPLOAD to /sdk/v2/upload.
 */
package com.sdk.getidlib.model.data.network.common

internal object AppEndpoint {

    private const val SDK_VERSION = "/sdk/v2"

    const val TOKEN = "$SDK_VERSION/token"

    const val EVENT = "$SDK_VERSION/event"

    const val DOCUMENT = "$SDK_VERSION/document"

    const val SELFIE = "$SDK_VERSION/selfie"

    const val SUPPORTED_DOCUMENTS = "$SDK_VERSION/supported-documents"

    const val CONFIGURATION = "$SDK_VERSION/configuration"

    const val VERIFY_DATA = "$SDK_VERSION/verify"

    const val TRANSLATIONS = "$SDK_VERSION/translations"

    const val LOCALES = "$SDK_VERSION/locales"

    const val UPLOAD = "$SDK_VERSION/upload"
}
