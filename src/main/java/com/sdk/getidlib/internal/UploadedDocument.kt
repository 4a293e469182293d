/*
 * Models the result of an uploaded document: the file IDs of each side, a required conclusion, and
 * optional OCR result and per-side photo issues. Conclusion turns raw strings into enum cases.
 */
package com.sdk.getidlib.internal

internal data class UploadedDocument(
    val fileIds: FileIDs,
    val conclusion: Conclusion,
    val ocrResult: OCRResult?,
    val photoIssues: PhotoIssues?
) {
    data class FileIDs(val front: String?, val back: String?)
    data class PhotoIssues(val front: List<DocumentPhotoIssue>, val back: List<DocumentPhotoIssue>)

    enum class Conclusion(val rawValue: String) {
        OK("ok"),
        BACK_SIDE_MISSING("back-side-missing"),
        FRONT_SIDE_MISSING("front-side-missing"),
        DIFFERENT_DOCUMENTS("different-documents"),
        UNKNOWN_SIDES("unknown-sides"),
        UNACCEPTABLE_DOCUMENT_TYPE("unacceptable-document-type"),
        UNACCEPTABLE_COUNTRY("unacceptable-country"),
        PHOTO_ISSUES("photo-issues"),
        EXPIRED("expired");

        companion object {
            /**
             * Scans every case and compares rawValue exactly, returning null when nothing matches;
             * "ok" gives OK, but "OK" or "expired " give null.
             */
            fun getConclusion(rawValue: String): Conclusion? {
                for (conclusion in values()) if (conclusion.rawValue == rawValue) return conclusion
                return null
            }
        }
    }
}
