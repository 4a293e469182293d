/*
 * Handles the video recording step. Each file the view reports is kept and saved to the
 * VideoRecordingRepository, and the repository also supplies the readable text and the recording
 * duration. A denied permission shows the permission layout. Choosing settings opens the app
 * settings, reports a DENY_PERMISSION flow failure and closes the screen. Both showPreview and
 * finishVideoRecordingStep pass control to the base presenter's onClickAgree.
 */
package com.sdk.getidlib.presentation.features.video_recording

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import java.io.File

class VideoRecordingPresenter(
    private val repository: VideoRecordingRepository
) : BasePresenterImpl<VideoRecordingContract.View>(), VideoRecordingContract.Presenter {

    override lateinit var view: VideoRecordingContract.View
    override var flowScreen: String? = Screens.VideoRecording.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = "video"
    private var videoRecorded: File? = null

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(Localization.translation(TranslationKey.VIDEO_SHARED_HEADER))
    }


    override fun onVideoTaken(file: File) {
        videoRecorded = file
        // The preview presenter reads the video back from its repository with getVideo when it
        // starts.
        repository.saveVideo(file)
    }

    override fun permissionDenied() {
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun onClickToGoSettings() {
        view.openAppSettings()
        // The failure is reported before finish(), so the flow ends as failed when the user leaves
        // for the settings.
        eventsRepository.verificationFlowFail(GetIDError.DENY_PERMISSION)
        view.finish()
    }

    override fun onCaptureClicked() {
        with(view) {
            // stopVideo is called before takeVideo, so a click during a recording ends the current
            // take before a new one starts.
            stopVideo()
            takeVideo()
        }
    }

    override fun showPreview() {
        onClickAgree()
    }

    override fun getReadableText(): String = repository.getReadableText()

    override fun getDuration(): Int = repository.getDuration()

    override fun finishVideoRecordingStep() {
        onClickAgree()
    }

    override fun onStopVideo() {
        view.stopVideo()
    }
}
