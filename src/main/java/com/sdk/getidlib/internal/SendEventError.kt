/*
 * The result of a failed event send: either InvalidToken, or Other wrapping an APIClientError.
 */
package com.sdk.getidlib.internal

sealed class SendEventError {
    object InvalidToken : SendEventError()
    data class Other(val apiClientError: APIClientError) : SendEventError()
}
