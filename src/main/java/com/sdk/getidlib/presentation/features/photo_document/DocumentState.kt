package com.sdk.getidlib.presentation.features.photo_document

/**
 * How many sides of a document are photographed.
 */
enum class DocumentState {
    /**
     * One photo; FRONT_BACK and TOP_BOTTOM take one for each of two sides.
     */
    SINGLE,
    FRONT_BACK,
    TOP_BOTTOM
}
