package com.sdk.getidlib.app.utils

import android.graphics.Bitmap
import com.sdk.getidlib.helpers.BitmapUtil.Companion.scale
import java.io.File
import java.io.FileOutputStream

/**
 * Prepares a captured or picked document image for upload.
 */
class FileEncodeUtils {

    /**
     * The result is nullable, so callers must handle getting no bitmap.
     */
    fun scaleDocumentImage(image: Bitmap): Bitmap? = image.scale()

    /**
     * Writes the image as a JPEG to the path and returns that file.
     */
    fun getImageFile(path: String, image: Bitmap): File {
        val file = File(path)
        // use closes the stream even when compress throws; a file already at the path is
        // overwritten.
        FileOutputStream(file).use { image.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
        return file
    }

    private companion object {
        /**
         * JPEG quality on a 0 to 100 scale.
         */
        const val JPEG_QUALITY = 90
    }
}
