package com.sdk.getidlib.ui.view.customViews

interface OnRecordListener {
    fun onRecordStart()
    fun onRecord()
    /**
     * Called on a second press before the maximum time.
     */
    fun onRecordCancel()
    /**
     * The recording reached the button's maximum time.
     */
    fun onRecordFinish()
}
