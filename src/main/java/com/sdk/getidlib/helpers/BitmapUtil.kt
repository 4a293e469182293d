/*
 * Bitmap extension functions, reached through the companion object, that resize to a fixed
 * 400-pixel width, flip horizontally or rotate, each returning the result of
 * Bitmap.createScaledBitmap or Bitmap.createBitmap.
 */
package com.sdk.getidlib.helpers

import android.graphics.Bitmap
import android.graphics.Matrix

class BitmapUtil {
    companion object {
        private const val WIDTH = 400

        fun Bitmap.scale(): Bitmap {
            val aspectRatio = height.toDouble() / width.toDouble()
            // The height keeps the source aspect ratio: a 1200x900 bitmap gives 900/1200 = 0.75,
            // so 300 pixels, with toInt truncating any fraction.
            val imageHeight = (WIDTH * aspectRatio).toInt()

            return Bitmap.createScaledBitmap(this, WIDTH, imageHeight, false)
        }

        fun Bitmap.mirrorImage(): Bitmap {
            val matrix = Matrix()
            matrix.preScale(-1f, 1f)

            return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
        }

        fun Bitmap.rotate(degrees: Float): Bitmap {
            return Bitmap.createBitmap(this, 0, 0, width, height, Matrix().apply { postRotate(degrees) }, true)
        }
    }
}
