package com.sdk.getidlib.internal

/**
 * Represents LoggingAPIClient which is responsible for sending log messages.
 */
internal interface LoggingAPIClient {

    /**
     * Sends a [LogMessage].
     */
    suspend fun logMessage(message: LogMessage, token: Token): Result<Void, LogMessageError>
}
