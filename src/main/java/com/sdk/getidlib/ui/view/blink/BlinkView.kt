package com.sdk.getidlib.ui.view.blink

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/**
 * A white flash over the camera preview when a picture is taken.
 */
class BlinkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    init {
        setBackgroundColor(Color.WHITE)
        // Invisible until blink is called.
        alpha = 0f
    }

    fun blink() {
        // Cancelling first makes a quick second tap restart the flash from full white.
        animate().cancel()
        alpha = 1f
        // Fades back to transparent over 300 ms; the animation starts without an explicit start
        // call.
        animate().alpha(0f).setDuration(BLINK_MILLIS)
    }

    private companion object {
        const val BLINK_MILLIS = 300L
    }
}
