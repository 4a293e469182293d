/*
 * Wraps an optional callback as a link span: a tap runs the callback if one was given, and drawing
 * paints the text underlined in the theme's link colour.
 */
package com.sdk.getidlib.ui.features.consent

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.utils.ColorUtils

internal class ConsentClickableSpan(private val action: (() -> Unit)?) : ClickableSpan() {

    override fun onClick(widget: View) {
        action?.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color =ColorUtils.parse(ThemeInstance.theme.linkButtonTextColor)
        ds.isUnderlineText = true
    }
}
