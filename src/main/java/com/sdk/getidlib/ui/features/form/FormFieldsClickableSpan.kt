/*
 * Clickable text span that runs an optional action on tap and draws its text underlined in the
 * theme's accent color.
 */
package com.sdk.getidlib.ui.features.form

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.utils.ColorUtils

class FormFieldsClickableSpan(private val action: (() -> Unit)?) : ClickableSpan() {

    override fun onClick(widget: View) {
        // A null action makes taps do nothing.
        action?.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ColorUtils.parse(ThemeInstance.theme.accentColor)
        ds.isUnderlineText = true
    }
}
