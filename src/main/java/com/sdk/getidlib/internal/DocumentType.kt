package com.sdk.getidlib.internal

/**
 * Document types as the server names them; a name it does not know is [OTHER].
 */
enum class DocumentType(val rawValue: String) {
    PASSPORT("passport"),
    ID_CARD("id-card"),
    DRIVING_LICENCE("driving-licence"),
    RESIDENCE_PERMIT("residence-permit"),
    VOTER_CARD("voter-card"),
    ADDRESS_CARD("address-card"),
    TAX_CARD("tax-card"),
    OTHER("other");

    companion object {
        /**
         * A null or unknown name gives OTHER instead of throwing; the match is case-sensitive.
         */
        fun getDocumentType(rawValue: String?): DocumentType =
            values().firstOrNull { it.rawValue == rawValue } ?: OTHER
    }
}
