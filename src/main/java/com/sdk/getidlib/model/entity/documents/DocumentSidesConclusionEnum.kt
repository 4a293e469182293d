/*
 * Pairs each document-sides conclusion with its lowercase, hyphenated string in value. Kotlin's
 * name gives the uppercase constant instead, so matching against a server string needs value.
 */
package com.sdk.getidlib.model.entity.documents

enum class DocumentSidesConclusionEnum(val value: String) {
    OK("ok"),
    ALL_SIDES_PROVIDED("all-sides-provided"),
    BACK_SIDE_MISSING("back-side-missing"),
    FRONT_SIDE_MISSING("front-side-missing"),
    DIFFERENT_DOCUMENTS("different-documents"),
    UNKNOWN_SIDES("unknown-sides"),
    PHOTO_ISSUES("photo-issues"),
    UNACCEPTABLE_DOCUMENT_TYPE("unacceptable-document-type"),
    UNACCEPTABLE_COUNTRY("unacceptable-country"),
    EXPIRED("expired")
}
