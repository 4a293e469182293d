/*
 * The result of a failed file upload: either InvalidToken, or Other wrapping an APIClientError.
 */
package com.sdk.getidlib.internal

sealed class UploadFileError {
    object InvalidToken : UploadFileError()
    data class Other(val apiClientError: APIClientError) : UploadFileError()
}
