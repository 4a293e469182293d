/*
 * Models the result of a document upload as a tree of sealed types: an acceptable result carries
 * the side strings with their OCR result, and a rejected one carries the reason it must be
 * retaken.
 */
package com.sdk.getidlib.internal

internal sealed class TypedUploadedDocument {

    sealed class Acceptable(val document: AcceptableDocument) : TypedUploadedDocument()

    sealed class NotAcceptable(
        val retakeReason: RetakeReason
    ) : TypedUploadedDocument()

    sealed class AcceptableDocument() {
        /**
         * Complete means each needed side is present: front alone for Single, or both front and
         * back for FrontBack.
         */
        sealed class Complete(val document: CompleteDocument) : AcceptableDocument()

        sealed class NotComplete(val document: NotCompleteDocument) : AcceptableDocument()

        sealed class CompleteDocument() {
            data class Single(val front: String, val ocrResult: OCRResult) : CompleteDocument()

            data class FrontBack(
                val front: String,
                val back: String,
                val ocrResult: OCRResult
            ) : CompleteDocument()
        }

        /**
         * Holds exactly one side, front or back, with its own OCR result.
         */
        sealed class NotCompleteDocument {
            data class Front(val front: String, val ocrResult: OCRResult) : NotCompleteDocument()

            data class Back(val back: String, val ocrResult: OCRResult) : NotCompleteDocument()
        }
    }

    sealed class RetakeReason() {
        sealed class NoDocument() : RetakeReason()

        /**
         * Issues are kept in separate lists per side, so front and back problems stay
         * distinguishable.
         */
        sealed class PhotoIssues(
            val front: List<DocumentPhotoIssue>,
            val back: List<DocumentPhotoIssue>
        ) : RetakeReason()

        sealed class UnacceptableDocumentType() : RetakeReason()

        sealed class UnacceptableCountry() : RetakeReason()
    }
}
