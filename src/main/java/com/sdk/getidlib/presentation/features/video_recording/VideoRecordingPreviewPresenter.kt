/*
 * Shows the recorded video for review and lets the user retake it or upload it. On start it loads
 * the file from the repository. Retake clears the saved file and goes back. Use uploads the file,
 * stores the returned file id and opens the finish screen.
 */
package com.sdk.getidlib.presentation.features.video_recording

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import java.io.File

class VideoRecordingPreviewPresenter(private val repository: VideoRecordingRepository) : BasePresenterImpl<VideoRecordingPreviewContract.View>(), VideoRecordingPreviewContract.Presenter {
    override lateinit var view: VideoRecordingPreviewContract.View
    override var flowScreen: String? = Screens.VideoRecordingPreview.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = "video-preview"

    private var video: File? = null

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(Localization.translation(TranslationKey.VIDEO_PREVIEW_HEADER_MOBILE))
        // If the repository has no video, no preview is shown and video stays null.
        repository.getVideo()?.let {
            video = it
            view.showPreview(it)
        }

    }

    override fun onRetakeClicked() {
        // The saved file is cleared first, so the next time a preview starts it does not find the
        // old video.
        repository.saveVideo(null)
        onBackPressed()
    }

    override fun finishVideoRecordingStep() {
        onClickAgree()
    }

    override fun onUseVideoClicked() {
        // When no video was loaded on start, this click does nothing: there is no upload and no
        // feedback.
        video?.let { file ->
            handleRequest(
                withProgress = false,
                request = { repository.uploadVideoRecording(file) },
                onSuccess = {
                    view.showLoading()
                    if (it?.fileId.isNullOrEmpty()) {
                        // This branch runs when the response is null or its fileId is null or
                        // empty. The user is sent back to record again and sees an internal-error
                        // toast instead of moving on.
                        view.retakeVideo()
                        view.showToast(Localization.translation(TranslationKey.ERRORS_SHARED_INTERNALERROR))

                    } else {
                        repository.setVideoRecordingId(it?.fileId)
                        view.showVideoRecordingFinishScreen()
                    }
                    view.hideLoading()
                }
            )
        }

    }
}
