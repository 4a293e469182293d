/*
 * Lists the error codes the SDK reports, covering keys and tokens, flows, schema and liveness
 * versions, configuration, permissions and sending, plus UNEXPECTED_ERROR.
 */
package com.sdk.getidlib.model.entity.events

/**
 * Error codes of the SDK.
 * */
enum class GetIDError {
    INVALID_KEY,
    INVALID_TOKEN,
    FLOW_NOT_FOUND,
    UNSUPPORTED_SCHEMA_VERSION,
    CUSTOMER_ID_ALREADY_EXIST,
    FAILED_TO_RECEIVE_CONFIGURATION,
    TOKEN_EXPIRED,
    DENY_PERMISSION,
    FAILED_TO_SEND_APPLICATION,
    INVALID_LIVENESS_TOKEN,
    UNSUPPORTED_LIVENESS_VERSION,
    UNEXPECTED_ERROR
}
