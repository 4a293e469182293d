package com.sdk.getidlib.internal

/**
 * Each call returns a Result whose error side is a type specific to that call.
 */
internal interface InitializationAPIClient {

    /**
     * Loads supported schema versions.
     */
    suspend fun getSupportedSchemaVersions(): Result<List<String>, InitializationError>

    /**
     * Gets a [Token] for the given key and optional customer id.
     */
    suspend fun getToken(key: String, customerId: String?): Result<Token, GetTokenError>

    /**
     * Retrieves [Configuration] for the given flow.
     */
    suspend fun getConfiguration(flowName: String, token: Token): Result<Configuration, GetConfigurationError>
}
