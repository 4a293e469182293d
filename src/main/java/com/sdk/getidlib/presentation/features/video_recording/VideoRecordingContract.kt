/*
 * Declares the video recording screen. The view starts and stops capture, blinks, opens the app
 * settings and toggles the camera-permission layout. The presenter receives recorded files,
 * permission results and clicks, and it supplies the readable text and the duration.
 */
package com.sdk.getidlib.presentation.features.video_recording

import com.sdk.getidlib.presentation.global.BaseContract
import java.io.File

interface VideoRecordingContract {
    interface Presenter : BaseContract.Presenter<View> {
        fun onVideoTaken(file: File)
        fun permissionDenied()
        fun onClickToGoSettings()
        fun onCaptureClicked()
        fun showPreview()
        fun getReadableText(): String
        fun getDuration(): Int
        fun finishVideoRecordingStep()
        fun onStopVideo()
    }

    interface View : BaseContract.View {
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun openAppSettings()
        fun takeVideo()
        fun stopVideo()
        fun blink()
    }
}
