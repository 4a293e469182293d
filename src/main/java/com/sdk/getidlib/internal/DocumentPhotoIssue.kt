/*
 * Maps raw photo-issue strings to enum constants, and the companion lookup returns null for any
 * unknown string.
 */
package com.sdk.getidlib.internal

internal enum class DocumentPhotoIssue(val rawValue: String) {
    BLUR("blur"),
    DARK("dark"),
    GLARE("glare"),
    DOCUMENT_BORDER_IS_OUT_OF_FRAME("document-border-is-out-of-frame"),
    DOCUMENT_IS_CLOSE_TO_BORDERS("document-is-close-to-borders");

    companion object {
        /**
         * Matching compares whole strings exactly, so "Blur" or "blur " both give null.
         */
        fun getDocumentPhotoIssue(rawValue: String): DocumentPhotoIssue? =
            DocumentPhotoIssue.values().find { it.rawValue == rawValue }
    }
}
