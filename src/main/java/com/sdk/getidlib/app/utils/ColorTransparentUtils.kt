/*
 * Appends an alpha byte, computed from a percentage, to a hex colour and parses the result.
 */
package com.sdk.getidlib.app.utils

import androidx.annotation.ColorInt
import com.sdk.getidlib.utils.ColorUtils

/**
 * A "#RRGGBB" colour with a share of its opacity, e.g. transparentColor60 keeps 60 %.
 */
object ColorTransparentUtils {
    @ColorInt fun transparentColor30(colorHex: String): Int = withOpacity(colorHex, 30)
    @ColorInt fun transparentColor60(colorHex: String): Int = withOpacity(colorHex, 60)
    @ColorInt fun transparentColor70(colorHex: String): Int = withOpacity(colorHex, 70)
    @ColorInt fun transparentColor80(colorHex: String): Int = withOpacity(colorHex, 80)
    @ColorInt fun transparentColor90(colorHex: String): Int = withOpacity(colorHex, 90)

    private fun withOpacity(colorHex: String, percent: Int): Int {
        // Integer division truncates the alpha. For 60 %, 60*255/100 gives 153, written "99". For
        // 30 %, 76, written "4c".
        val alpha = "%02x".format(percent * 255 / 100)
        return ColorUtils.parse(ColorUtils.getHex(colorHex) + alpha)
    }
}
