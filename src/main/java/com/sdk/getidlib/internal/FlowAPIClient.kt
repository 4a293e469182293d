/*
 * Suspending client contract for sending events, uploading files, documents and selfies, and
 * submitting an Application for verification. Every call takes a Token and returns a two-parameter
 * Result holding either the success value or a call-specific error. All three upload calls share
 * UploadFileError.
 */
package com.sdk.getidlib.internal

internal interface FlowAPIClient {
    suspend fun sendEvent(event: Event, token: Token): Result<Void, SendEventError>

    suspend fun uploadFile(
        file: ByteArray,
        fileType: FileType,
        token: Token
    ): Result<String, UploadFileError>

    suspend fun uploadDocument(
        document: DocumentToUpload,
        token: Token
    ): Result<UploadedDocument, UploadFileError>

    suspend fun uploadSelfie(
        selfie: ByteArray,
        token: Token
    ): Result<UploadedSelfie, UploadFileError>

    suspend fun verifyApplication(
        application: Application,
        token: Token
    ): Result<String, VerifyApplicationError>
}
