/*
 * Sealed error type for API client calls; HTTPError holds the numeric HTTP status code.
 */
package com.sdk.getidlib.internal

sealed class APIClientError {
    data class HTTPError(val code: Int) : APIClientError()
}
