/*
 * Plays back a recorded video file in a preview screen and passes the user's choice to retake or
 * keep it to a presenter. A single MediaPlayer is built in showPreview and shared by the surface
 * callback, the tap-to-play listener and the completion listener. Every exit path (retake, the
 * finish screen, back without the overlay, and destroying the view) goes through
 * releaseMediaPlayer. The presenter gets this view attached before onStart runs, and the click
 * listeners are wired right after.
 */
package com.sdk.getidlib.ui.features.video_recording

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.view.SurfaceHolder
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingPreviewContract
import com.sdk.getidlib.ui.global.BaseFragment
import kotlinx.android.synthetic.main.fragment_video_record_review.*
import java.io.File

class VideoRecordingPreviewFragment : BaseFragment<VideoRecordingPreviewContract.Presenter>(),
    VideoRecordingPreviewContract.View {

    companion object {
        val TAG: String = VideoRecordingPreviewFragment::class.java.simpleName
    }

    override val layoutRes: Int = R.layout.fragment_video_record_review

    /**
     * Resolved from the SDK's dependency container on first use; throws if that container is null.
     */
    override val presenter: VideoRecordingPreviewContract.Presenter by lazy {
        GetIDSDK.di!!.presentation.videoRecordingPreview()
    }
    /**
     * Nulled after release, so releaseMediaPlayer does nothing on a second call.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Assigned in showPreview and read later by the surface callback and the tap listener.
     */
    private lateinit var surfaceHolder: SurfaceHolder

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.apply {
            // The view is set before onStart so any view calls the presenter makes during start
            // reach this fragment.
            view = this@VideoRecordingPreviewFragment
            onStart()
        }
        setViews()
        setDesign()
    }

    private fun setDesign() {
    }

    override fun showPreview(videoRecorded: File?) {
        // Any failure here, including a null file from the double-bang, is logged and shown as an
        // error, leaving the preview without a player.
        try {
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setDataSource(videoRecorded!!.absolutePath)
            mediaPlayer!!.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build()
            )

            surfaceHolder = ivPreviewVideo.holder
            ivPreviewVideo.invalidate()
            // The callback is added before prepare, so the display can be attached whenever the
            // surface becomes ready.
            surfaceHolder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceChanged(
                    holder: SurfaceHolder,
                    format: Int,
                    width: Int,
                    height: Int
                ) {

                }

                override fun surfaceCreated(holder: SurfaceHolder) {
                    mediaPlayer!!.setDisplay(surfaceHolder)
                    // Seeking to 1 ms makes the surface show a frame near the start before any
                    // playback.
                    mediaPlayer!!.seekTo(1)
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {

                }
            })

            // Synchronous prepare after the data source and attributes are set; seekTo and start
            // depend on this prepared state.
            mediaPlayer!!.prepare()

            // Each tap hides the play icon, reattaches the display and restarts from 1 ms, so
            // replays always begin at the start.
            ivPreviewVideo.setOnClickListener {
                ivPlayVideo.gone()

                mediaPlayer!!.setDisplay(surfaceHolder)
                mediaPlayer!!.seekTo(1)
                mediaPlayer!!.start()
            }

            mediaPlayer!!.setOnCompletionListener {
                // The safe call skips showing the icon if the view is already gone when playback
                // ends.
                ivPlayVideo?.let {
                    ivPlayVideo.show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showError(Localization.translation(TranslationKey.GLOBAL_SHARED_ERROR))
        }
    }

    override fun showVideoRecordingFinishScreen() {
        clVideoRecordingFinish.show()
        // The player is released here while the finish overlay covers the preview.
        releaseMediaPlayer()
        ivVideoRecordedFinishNext.setOnClickListener {
            presenter.finishVideoRecordingStep()
        }

        tvVideoRecordedFinishNext.setOnClickListener {
            presenter.finishVideoRecordingStep()
        }
    }

    override fun retakeVideo() {
        showToast(Localization.translation(TranslationKey.VIDEO_PREVIEW_RETAKE))
        onBackPressed()
    }

    private fun setViews() {
        setListeners()
    }

    /**
     * stop is called only while playing, then the player is released and cleared; any exception is
     * printed and ignored.
     */
    private fun releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                }
                mediaPlayer!!.release()
                mediaPlayer = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun setTranslation() {
        tvRetake.text = Localization.translation(TranslationKey.VIDEO_PREVIEW_RETAKE)
        tvUseVideo.text = Localization.translation(TranslationKey.VIDEO_PREVIEW_APPROVE)
        video_recorded.text = Localization.translation(TranslationKey.VIDEO_COMPLETION_TITLE)
        short_descr.text = Localization.translation(TranslationKey.VIDEO_COMPLETION_DESCRIPTION)
        tvVideoRecordedFinishNext.text =
            Localization.translation(TranslationKey.GLOBAL_SHARED_NEXT)
    }

    private fun setListeners(): VideoRecordingPreviewContract.Presenter {
        return presenter.apply {
            // The player is released before the presenter handles the retake.
            tvRetake.setOnClickListener { releaseMediaPlayer(); onRetakeClicked() }
            tvUseVideo.setOnClickListener { onUseVideoClicked() }
            ivUseVideo.setOnClickListener { onUseVideoClicked() }
        }
    }

    override fun onDestroyView() {
        releaseMediaPlayer()
        super.onDestroyView()
    }

    override fun onBackPressed() {
        // With the finish overlay visible, back restarts the presenter and returns to the preview
        // with the play icon. Otherwise the player is released and normal back handling runs.
        if (clVideoRecordingFinish.isShown) {
            presenter.onStart()
            ivPlayVideo?.show()
            clVideoRecordingFinish.gone()
        } else {
            releaseMediaPlayer()
            super.onBackPressed()
        }
    }
}
