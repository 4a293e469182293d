/*
 * Failure cases for obtaining a token: an invalid key, a duplicate customer id, or a wrapped
 * APIClientError.
 */
package com.sdk.getidlib.internal

sealed class GetTokenError {
    object InvalidKey : GetTokenError()
    object ApplicationWithThisCustomerIdAlreadyExists : GetTokenError()
    data class Other(val apiClientError: APIClientError) : GetTokenError()
}
