package com.sdk.getidlib.app.common.objects

/**
 * Sides and kinds of photo; the lower-cased name is the multipart field name of the upload.
 */
enum class PhotoEnum {
    /**
     * Renaming a constant renames its upload field, so keep the names stable.
     */
    FRONT,
    BACK,
    SELFIE
}
