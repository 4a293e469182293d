/*
 * isRecording flips on each touch down. A start posts the finish runnable after maxMilliSecond,
 * and a cancel removes it, so onRecordFinish cannot follow onRecordCancel for the same recording.
 */
package com.sdk.getidlib.ui.view.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageButton

/**
 * Capture button of the video screen: a press starts a recording that finishes by itself after
 * the maximum time; a second press before then cancels it.
 */
class RecordButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageButton(context, attrs) {

    /**
     * Zero until set, so a press without setMaxMilliSecond finishes at once, on the next pass of
     * the message loop.
     */
    private var maxMilliSecond = 0
    private var recordListener: OnRecordListener? = null
    private var isRecording = false

    private val finish = Runnable {
        isRecording = false
        recordListener?.onRecordFinish()
    }

    fun setMaxMilliSecond(maxMilliSecond: Int) {
        this.maxMilliSecond = maxMilliSecond
    }

    fun setRecordListener(listener: OnRecordListener) {
        recordListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the press counts; move and release events only reach the button's own handling.
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (isRecording) {
                isRecording = false
                removeCallbacks(finish)
                recordListener?.onRecordCancel()
            } else {
                isRecording = true
                recordListener?.onRecordStart()
                postDelayed(finish, maxMilliSecond.toLong())
            }
        }
        // The touch still goes to the image button, so its pressed state and click handling keep
        // working.
        return super.onTouchEvent(event)
    }
}
