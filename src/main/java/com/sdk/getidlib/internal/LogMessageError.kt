/*
 * Error side of LoggingAPIClient.logMessage: InvalidToken, or Other wrapping an APIClientError.
 */
package com.sdk.getidlib.internal

sealed class LogMessageError {
    abstract class InvalidToken : LogMessageError()
    data class Other(val apiClientError: APIClientError) : LogMessageError()
}
