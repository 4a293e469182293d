/*
 * Fixed set of file formats that uploadFile accepts alongside the raw bytes.
 */
package com.sdk.getidlib.internal

enum class FileType {
    JPEG_IMAGE, MP4_VIDEO, PDF
}
