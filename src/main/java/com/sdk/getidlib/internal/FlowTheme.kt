/*
 * Holds the colors and corner radii that style a flow, with a factory for a default set. Every
 * color is an RGBAColor built by RGBAColor.makeColor from a hex literal, and every radius is a
 * plain Int. As a data class, a caller can take the default and change single fields with copy.
 */
package com.sdk.getidlib.internal

/**
 * Equality, hashCode and copy cover all twenty-one colors and three radii, so two themes differing
 * in one radius are unequal.
 */
data class FlowTheme(
    val primaryBackgroundColor: RGBAColor,
    val primaryTextColor: RGBAColor,
    val secondaryTextColor: RGBAColor,
    val accentColor: RGBAColor,
    val contrastingToAccentColor: RGBAColor,
    val primaryButtonBackgroundColor: RGBAColor,
    val primaryButtonTextColor: RGBAColor,
    val secondaryButtonBackgroundColor: RGBAColor,
    val secondaryButtonTextColor: RGBAColor,
    val successColor: RGBAColor,
    val warningColor: RGBAColor,
    val errorColor: RGBAColor,
    val inputBackgroundColor: RGBAColor,
    val inputBorderColor: RGBAColor,
    val inputActiveBorderColor: RGBAColor,
    val inputPlaceholderColor: RGBAColor,
    val inputTextColor: RGBAColor,
    val cameraBackgroundColor: RGBAColor,
    val cameraButtonColor: RGBAColor,
    val cameraOverlayBackgroundColor: RGBAColor,
    val cameraOverlayTextColor: RGBAColor,

    val containerBorderRadius: Int,
    val buttonBorderRadius: Int,
    val inputBorderRadius: Int,
) {
    companion object {
        /**
         * Each call builds a new instance and calls makeColor again, so callers share no FlowTheme
         * object between calls.
         */
        fun getDefault(): FlowTheme {
            // These locals are reused across roles: white fills six fields, accent fills three and
            // contrastingDark fills two, so one edit here changes every matching role.
            val white = RGBAColor.makeColor(0xFFFFFF)
            val textPrimary = RGBAColor.makeColor(0x1B3361)
            val textSecondary = RGBAColor.makeColor(0x999999)
            val accent = RGBAColor.makeColor(0x9C77E0)
            val contrastingDark = RGBAColor.makeColor(0x0F154E)
            val backgroundLight = RGBAColor.makeColor(0xE5E8F2)
            val errorRed = RGBAColor.makeColor(0xFF0000)

            // Named arguments keep each value bound to its field even if the constructor order
            // changes; only cameraOverlayBackgroundColor passes a second argument to makeColor.
            return FlowTheme(
                primaryBackgroundColor = white,
                primaryTextColor = textPrimary,
                secondaryTextColor = textSecondary,
                accentColor = accent,
                contrastingToAccentColor = white,
                primaryButtonBackgroundColor = accent,
                primaryButtonTextColor = white,
                secondaryButtonBackgroundColor = backgroundLight,
                secondaryButtonTextColor = contrastingDark,
                successColor = RGBAColor.makeColor(0x47DAAE),
                warningColor = RGBAColor.makeColor(0xFFDB7E),
                errorColor = errorRed,
                inputBackgroundColor = white,
                inputBorderColor = RGBAColor.makeColor(0xE1E1E1),
                inputActiveBorderColor = accent,
                inputPlaceholderColor = RGBAColor.makeColor(0x878AA6),
                inputTextColor = contrastingDark,
                cameraBackgroundColor = RGBAColor.makeColor(0x0A092D),
                cameraButtonColor = white,
                cameraOverlayBackgroundColor = RGBAColor.makeColor(0x050929, 0xB2),
                cameraOverlayTextColor = white,

                containerBorderRadius = 20,
                buttonBorderRadius = 28,
                inputBorderRadius = 8,
            )
        }
    }
}
