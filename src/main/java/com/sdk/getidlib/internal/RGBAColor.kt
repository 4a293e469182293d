/*
 * Builds RGBA colours with 0–255 channels from a packed 24-bit integer or a hex string; the
 * constructor is private, so callers use makeColor.
 */
package com.sdk.getidlib.internal

data class RGBAColor private constructor(val red: Int, val green: Int, val blue: Int, val alpha: Int) {

    companion object {

        fun makeColor(hex: Int, alpha: Int = 255): RGBAColor {

            // Out-of-range input is clamped, not masked: a negative hex gives black and 0x1A2B3C
            // splits into 26, 43, 60.
            val alpha = alpha.coerceIn(0, 255)
            val hex = hex.coerceIn(0x00, 0xFF_FF_FF)

            val red = (hex and 0xFF0000) shr 16
            val green = (hex and 0xFF00) shr 8
            val blue = (hex and 0x0000FF)

            return RGBAColor(red, green, blue, alpha)
        }

        fun makeColor(hex: String): RGBAColor? {

            val hex = if (hex.startsWith("#")) {
                hex.drop(1)
            } else {
                hex
            }

            // Fewer than six digits returns null; a pair that fails to parse becomes 0.
            if (hex.length >= 6) {

                val red = hex.take(2).toIntOrNull(16) ?: 0
                val green = hex.substring(2, 4).toIntOrNull(16) ?: 0
                val blue = hex.substring(4, 6).toIntOrNull(16) ?: 0

                // Alpha is read only at exactly eight digits, so "#FF000080" gives alpha 128,
                // while seven or nine digits keep 255.
                val alpha = if (hex.length == 8) {
                    hex.substring(6, 8).toIntOrNull(16) ?: 0
                } else {
                    255
                }

                return RGBAColor(red, green, blue, alpha)
            } else return null
        }
    }
}
