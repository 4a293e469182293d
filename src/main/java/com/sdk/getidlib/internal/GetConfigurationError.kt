/*
 * Failure cases for fetching a configuration: two fixed singleton cases, or a wrapped
 * APIClientError.
 */
package com.sdk.getidlib.internal

sealed class GetConfigurationError {
    object InvalidToken : GetConfigurationError()
    object ConfigurationNotFound : GetConfigurationError()
    data class Other(val apiClientError: APIClientError) : GetConfigurationError()
}
