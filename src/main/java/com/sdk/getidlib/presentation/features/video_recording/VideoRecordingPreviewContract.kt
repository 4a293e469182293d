/*
 * Defines the video preview screen. The view shows a recorded file that may be null, opens the
 * finish screen or starts a retake, and the presenter handles the retake, use and finish clicks.
 */
package com.sdk.getidlib.presentation.features.video_recording

import com.sdk.getidlib.presentation.global.BaseContract
import java.io.File

interface VideoRecordingPreviewContract {
    interface Presenter : BaseContract.Presenter<View> {
        fun onRetakeClicked()
        fun onUseVideoClicked()
        fun finishVideoRecordingStep()
    }

    interface View : BaseContract.View {
        fun showPreview(videoRecorded: File?)
        fun showVideoRecordingFinishScreen()
        fun retakeVideo()
    }
}
