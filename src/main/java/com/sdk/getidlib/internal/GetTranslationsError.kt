/*
 * Sealed error result: InvalidToken, or Other carrying the underlying APIClientError.
 */
package com.sdk.getidlib.internal

sealed class GetTranslationsError {
    abstract class InvalidToken : GetTranslationsError()
    data class Other(val apiClientError: APIClientError) : GetTranslationsError()
}
