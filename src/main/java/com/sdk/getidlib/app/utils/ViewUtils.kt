package com.sdk.getidlib.app.utils

import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.sdk.getidlib.utils.ColorUtils

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    // INVISIBLE keeps the view's space in the layout; gone() releases it.
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun MenuItem.show() {
    isVisible = true
}

fun MenuItem.hide() {
    isVisible = false
}

/**
 * This is false for both INVISIBLE and GONE.
 */
val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

/**
 * A hidden view keeps its space only with [preserveSpace]; [animated] fades a shown view in.
 */
fun View.setVisibility(isVisible: Boolean, preserveSpace: Boolean = false, animated: Boolean = false) {
    visibility = when {
        isVisible -> View.VISIBLE
        preserveSpace -> View.INVISIBLE
        else -> View.GONE
    }
    if (animated && isVisible) {
        // Starting from alpha 0 makes the fade run even if the view was already shown; hiding a
        // view leaves its alpha unchanged.
        alpha = 0f
        animate().alpha(1f)
    }
}

/**
 * Colour as "#RRGGBB" or "#RRGGBBAA".
 */
fun TextView.setTextColor(colorHex: String) {
    setTextColor(ColorUtils.parse(colorHex))
}

/**
 * Tints the drawable with the colour, faded when it stands for an inactive state.
 */
fun Drawable?.addTint(colorHex: String, isActive: Boolean) {
    // An inactive tint keeps 30 % opacity.
    val color = if (isActive) ColorUtils.parse(colorHex) else ColorTransparentUtils.transparentColor30(colorHex)
    // A null drawable is left alone; SRC_IN replaces its colours with the tint.
    this?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)
}
