/*
 * Failure reasons that getSupportedSchemaVersions returns through Result; fixed cases are
 * singleton objects, and Other wraps any APIClientError not matched to them.
 */
package com.sdk.getidlib.internal

sealed class InitializationError {
    object InvalidUrl : InitializationError()

    object UnsupportedSchemaVersion : InitializationError()
    object InvalidToken : InitializationError()
    object InvalidKey : InitializationError()
    object ApplicationWithThisCustomerIdAlreadyExists : InitializationError()
    object ConfigurationNotFound : InitializationError()
    data class Other(val apiClientError: APIClientError) : InitializationError()
}
