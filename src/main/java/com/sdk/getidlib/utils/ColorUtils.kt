package com.sdk.getidlib.utils

import android.graphics.Color
import androidx.annotation.ColorInt

object ColorUtils {
    /**
     * parse hex color in #RRGGBB or #RRGGBBAA format to Color
     */
    @ColorInt
    fun parse(color: String): Int {
        // Any other length, including an empty string, gives half-transparent white.
        if (color.length != 7 && color.length != 9) {
            // default color is 50% white value
            return Color.parseColor("#80FFFFFF")
        }
        return try {
            val colorAlpha = if (color.length > 7) color.substring(7, 9) else "ff"
            val colorFull = color.substring(1, 7)
            // Android parses eight-digit colors as #AARRGGBB, so alpha moves to the front:
            // "#11223380" becomes "#80112233", and "#112233" becomes "#ff112233".
            Color.parseColor("#${colorAlpha}${colorFull}")
        } catch (exception: IllegalArgumentException) {
            // fallback to default color in case of something goes terribly wrong
            Color.parseColor("#80FFFFFF")
        }
    }

    /**
     * for colors in #RRGGBBAA format drop AA and return only #RRGGBB
     */
    fun getHex(color: String): String {
        // Needs at least 7 characters; a shorter string throws.
        return color.substring(0, 7)
    }
}
