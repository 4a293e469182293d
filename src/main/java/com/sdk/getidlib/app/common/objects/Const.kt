/*
 * Holds shared string constants used across the SDK: header names such as x-schema-version and
 * Authorization, the schema version and platform values, a liveness URL path, document image keys,
 * and the JPEG and MP4 media types.
 */
package com.sdk.getidlib.app.common.objects

object Const {
    const val SCHEMA_VERSION = "2.0.0"
    const val ANDROID_PLATFORM = "android"
    const val LIVENESS_URL = "/0.5/liveness/"
    const val SCHEMA_VERSION_HEADER = "x-schema-version"
    const val SDK_VERSION_HEADER = "x-sdk-version"
    const val SDK_PLATFORM_HEADER = "x-sdk-platform"
    const val AUTHORIZATION_HEADER = "Authorization"
    const val DOCUMENT_IMAGE_FRONT = "document_image_front"
    const val DOCUMENT_IMAGE_BACK = "document_image_back"
    const val IMAGE_JPEG = "image/jpeg"
    const val VIDEO_MP4 = "video/mp4"

    const val LIVENESS = "liveness"
    const val LIVENESS_VIDEO = "liveness-video"
    const val LIVENESS_FULL_FACE = "liveness-full-face"

    const val BLOB = "blob"
    const val FILE = "file"
}
