/*
 * String constants that name screens in event data, so callers share one spelling for each screen
 * instead of writing literals.
 */
package com.sdk.getidlib.model.app.event

object EventScreenType {
    const val CONSENT = "consent"
    const val FORM = "form"
    const val DOCUMENT_TYPE = "document-type"
    const val PICK_DOCUMENT_IMAGE = "document-source-choice"
    const val DOCUMENT_FROM_GALLERY = "document-from-gallery"
    const val FRONT = "front"
    const val BACK = "back"
    /**
     * Values do not always match the names: SINGLE is "front-or-single", FRONT_GUIDELINE is
     * "front-or-single-guide", and PICK_DOCUMENT_IMAGE is "document-source-choice".
     */
    const val SINGLE = "front-or-single"
    const val SELFIE = "selfie"
    const val SINGLE_GUIDELINE = "single-guide"
    const val FRONT_GUIDELINE = "front-or-single-guide"
    const val BACK_GUIDELINE = "back-guide"
    const val SELFIE_GUIDELINE = "selfie-guide"
    const val VIDEO_RECORDING = "video"
    const val VIDEO_PREVIEW = "video-preview"
    const val LIVENESS = "liveness"
    const val LOADING = "loading"
    const val THANK_YOU = "thank-you"
}
