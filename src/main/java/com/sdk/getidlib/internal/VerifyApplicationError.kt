/*
 * Lists the ways verifying an application can fail: three cases carry no data, and Other wraps an
 * APIClientError.
 */
package com.sdk.getidlib.internal

internal sealed class VerifyApplicationError {
    sealed class InvalidToken: VerifyApplicationError()
    sealed class ApplicationWithThisCustomerIdAlreadyExists: VerifyApplicationError()
    sealed class BadFormat: VerifyApplicationError()
    data class Other(val apiClientError: APIClientError): VerifyApplicationError()
}
