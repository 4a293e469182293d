/*
 * Runs a front-camera video capture screen. It first checks the camera and then the microphone
 * permission, and shows a PermissionRequestFragment for whichever is missing. Only once both are
 * granted does it configure the CameraView and wire up the capture button. Each toggle through
 * startPauseVideo either starts recording (presenter notified, tutorial hidden, countdown started)
 * or stops it (done button shown, timer cancelled). The presenter talks back through the View
 * contract methods, and the recorded file reaches it through cameraListener's onVideoTaken.
 */
package com.sdk.getidlib.ui.features.video_recording

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Engine
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Hdr
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.controls.Preview
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.PermissionRequestFragment
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.isVisible
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.ui.view.blink.BlinkView
import com.sdk.getidlib.ui.view.customViews.OnRecordListener
import com.sdk.getidlib.ui.view.customViews.RecordButton
import com.sdk.getidlib.utils.ColorUtils

import java.io.File

/**
 * Serves both as the presenter's View and as the receiver of permission results from
 * PermissionRequestFragment.
 */
class VideoRecordingFragment : BaseFragment<VideoRecordingContract.Presenter>(),
    VideoRecordingContract.View, PermissionRequestFragment.Listener {


    override val layoutRes: Int = R.layout.fragment_video_record


    /**
     * Resolved on first access, so GetIDSDK.di must already be set by then, otherwise the !!
     * throws a NullPointerException.
     */
    override val presenter: VideoRecordingContract.Presenter by lazy {
        GetIDSDK.di!!.presentation.videoRecording()
    }

    /**
     * Recording length in milliseconds. The 10000 default is replaced in setViews by the
     * presenter's value in seconds times 1000.
     */
    private var duration = 10000

    /**
     * Created in startTimer; stoppedVideoRecording cancels it, which relies on a recording having
     * been started first.
     */
    private lateinit var timer: CountDownTimer


    /**
     * True between a start and a stop toggle; the countdown text is only updated while this is
     * true.
     */
    private var isRecording = false

    /**
     * Runs after onViewCreated, so requireView is available here. setViews touches presenter
     * first, which triggers its lazy creation before the view is attached.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setViews()
        presenter.view = this
        presenter.onStart()
        setDesign()
    }

    private fun setDesign() {


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // May open a permission fragment or configure the camera straight away, before
        // onActivityCreated has run.
        checkPermissionBeforeStartCamera()

    }

    override fun onDestroyView() {
        // Done before super so requireView still returns the view; this mirrors the
        // addCameraListener call in initCamera.
        requireView().findViewById<CameraView>(R.id.camera_video_recording).removeCameraListener(cameraListener)
        super.onDestroyView()
    }


    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        // When true, shows the no-camera-access overlay with localized texts and theme colors.
        // When false, hides it and clears the settings button listener.
        if (visibility) {
            requireView().findViewById<View>(R.id.clCameraPermission).show()

            requireView().findViewById<AppCompatTextView>(R.id.tvPermision).text = Localization.translation(TranslationKey.ERRORS_SHARED_NOACCESSTOCAMERA)
            requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription).text = Localization.translation(TranslationKey.GLOBAL_SHARED_ACCESSTOCAMERADESCRIPTION_MOBILE)
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings).text = Localization.translation(TranslationKey.GLOBAL_SHARED_GOTOSETTINGS_MOBILE)



            requireView().findViewById<AppCompatTextView>(R.id.tvPermision).setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
            requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription).setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))

            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings).setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings).setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor))

            requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission).setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings).setOnClickListener {
                presenter.onClickToGoSettings()
            }
        } else {
            requireView().findViewById<View>(R.id.clCameraPermission).gone()
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings).setOnClickListener(null)
        }
    }

    override fun openAppSettings() {
        // Opens the system details page for this app's own package; activity!! throws if the
        // fragment is detached.
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts(
            "package",
            activity!!.packageName,
            null
        )
        intent.data = uri
        startActivity(intent)
    }

    override fun takeVideo() {
        // Guards against starting a second capture while one is running. Every capture is written
        // to the same path under filesDir, named VIDEO_NAME.
        if(!requireView().findViewById<CameraView>(R.id.camera_video_recording).isTakingVideo) {
            requireView().findViewById<CameraView>(R.id.camera_video_recording).takeVideoSnapshot(File(context!!.filesDir, VIDEO_NAME))
        }
    }

    override fun stopVideo() {
        // Stops only an active capture, so calling this when idle does nothing.
        if(requireView().findViewById<CameraView>(R.id.camera_video_recording).isTakingVideo) {
            requireView().findViewById<CameraView>(R.id.camera_video_recording).stopVideo()
        }
    }

    override fun blink() {
        requireView().findViewById<BlinkView>(R.id.blinkView).blink()
    }



    /**
     * Once the requested permission is granted, the next missing one is asked for, or the camera
     * starts.
     */
    override fun permissionGranted(permissionName: String) {
        removePermissionFragment()
        checkPermissionBeforeStartCamera()
    }

    override fun permissionDenied(messageDenied: String?) {
        // The presenter is told first, then the request fragment is removed. The camera is not
        // configured on this path.
        presenter.permissionDenied()
        removePermissionFragment()
    }


    private fun setViews() {
        requireView().findViewById<AppCompatTextView>(R.id.tvReadableText).text = presenter.getReadableText();
        // For example, a presenter value of 15 gives 15000 ms, which becomes both the RecordButton
        // maximum and the countdown length.
        duration = presenter.getDuration() * 1000
        requireView().findViewById<RecordButton>(R.id.btnCapture).setMaxMilliSecond(duration)
        requireView().findViewById<RecordButton>(R.id.btnCapture).setRecordListener(object : OnRecordListener {
            override fun onRecordStart() {
                Log.e(TAG, "onRecordStart: ")
            }

            override fun onRecord() {
                Log.e(TAG, "onRecord: ")
            }

            override fun onRecordCancel() {
                Log.e(TAG, "onRecordCancel: ")
            }

            // When the button reports a finished recording, this runs the same toggle as a tap;
            // with isRecording true, that means a stop.
            override fun onRecordFinish() {
                Log.e(TAG, "onRecordFinish: ")
                startPauseVideo()
            }
        })
    }

    private fun stoppedVideoRecording() {
        // Checks the view first because this can run after the view is gone, where requireView
        // would throw.
        if (view?.findViewById<View>(R.id.btnCapture) != null) {
            requireView().findViewById<View>(R.id.btnCapture).gone()
            requireView().findViewById<View>(R.id.btnVideoRecorded).show()
            requireView().findViewById<TextView>(R.id.progress_text)
                .setText(Localization.translation(TranslationKey.GLOBAL_SHARED_WELLDONE))
            // The done button clears the recording flag and hands control to the presenter to show
            // the preview.
            requireView().findViewById<AppCompatImageButton>(R.id.btnVideoRecorded).setOnClickListener {
                isRecording = false
                presenter.showPreview()
            }
            timer.cancel()
            presenter.onStopVideo();
        }
    }


    private fun checkPermissionBeforeStartCamera() {
        // Camera is asked for before microphone. permissionGranted calls this method again, so the
        // missing permissions are requested one after another until initCamera is reached.
        when {
            checkIsNeedToShowCameraPermission() -> {
                startPermissionFragment(Manifest.permission.CAMERA)
            }
            checkIsNeedToRecordAudioPermission() -> {
                startPermissionFragment(Manifest.permission.RECORD_AUDIO)
            }
            else -> {
                initCamera()
            }
        }
    }


    /**
     * Hides the permission overlay, then configures the camera. Binding to viewLifecycleOwner ties
     * the camera's open and close to the fragment view.
     */
    private fun initCamera() {
        changeCameraPermissionLayoutVisibility(false)
        val cameraView = requireView().findViewById<CameraView>(R.id.camera_video_recording)
        cameraView.setLifecycleOwner(viewLifecycleOwner)
            cameraView.addCameraListener(cameraListener)
            cameraView.audio = Audio.ON
            cameraView.engine = Engine.CAMERA2
            cameraView.facing = Facing.FRONT
            cameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            cameraView.mode = Mode.VIDEO
            cameraView.preview = Preview.GL_SURFACE
            cameraView.setUseDeviceOrientation(false)
            cameraView.hdr = Hdr.ON
            // Button touch handling is attached only here, so the capture button is inert until
            // both permissions are granted.
            setListeners()

    }

    private fun setListeners() {
        // Each press on the capture button toggles recording
        requireView().findViewById<RecordButton>(R.id.btnCapture).setOnTouchListener(View.OnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                // Only ACTION_DOWN toggles recording, so a single press gives one toggle and not
                // one per move or up event.
                startPauseVideo()
                v.performClick()
            }
            // Still passes the event to the button's own handler so its default behaviour runs;
            // returns true if v is null.
            v?.onTouchEvent(event) ?: true
        })
    }


    /**
     * Forwards the finished capture file to the presenter.
     */
    private val cameraListener: CameraListener = object : CameraListener() {
        override fun onVideoTaken(result: VideoResult) {
            presenter.onVideoTaken(result.file)
        }
    }

    /**
     * Toggles recording. isRecording is set to true only here, right before startTimer, so the stop
     * branch always finds timer initialized.
     */
    private fun startPauseVideo() {
        if (isRecording) {
            isRecording = false
            stoppedVideoRecording()
        } else {
            isRecording = true
            presenter.onCaptureClicked()
            requireView().findViewById<View>(R.id.video_recording_tutorial_layout).gone()
            startTimer()
        }
    }

    companion object {
        const val VIDEO_NAME = "video.mp4"
        val TAG: String = VideoRecordingFragment::class.java.simpleName
    }

    private fun checkIsNeedToShowCameraPermission(): Boolean {
        // True when the camera permission is not yet granted.
        return ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED
    }

    private fun checkIsNeedToRecordAudioPermission(): Boolean {
        // True when the microphone permission is not yet granted.
        return ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.RECORD_AUDIO
        ) != PackageManager.PERMISSION_GRANTED
    }

    private fun startPermissionFragment(permission: String) {
        val permissionFragment = PermissionRequestFragment()
        permissionFragment.mListener = this
        val args = Bundle()
        // The permission is passed under the "PERMISSION NAME" argument key. The TAG lets
        // removePermissionFragment find this instance again.
        args.putString("PERMISSION NAME", permission)
        permissionFragment.arguments = args
        fragmentManager!!.beginTransaction()
            .add(
                R.id.fragment_permission,
                permissionFragment,
                PermissionRequestFragment.TAG
            )
            .commit()
    }

    /**
     * Finds the request fragment by tag and removes it. An IllegalStateException from the commit
     * is logged and not rethrown. The returned Int is either the commit result or the value from
     * Log.e.
     */
    private fun removePermissionFragment(): Int {
        val fragment: Fragment? =
            fragmentManager!!.findFragmentByTag(PermissionRequestFragment.TAG)
        return try {
            fragmentManager!!.beginTransaction().remove(fragment!!).commit()
        } catch (e: IllegalStateException) {
            Log.e(TAG, e.toString())
        }
    }

    private fun startTimer() {

        // Cancels any earlier countdown so two timers never write to progress_text at once.
        if (::timer.isInitialized) {
            timer.cancel()

        }
        // Ticks every 1000 ms across the whole recording duration.
        timer = object : CountDownTimer(duration.toLong(), 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Example: millisUntilFinished 75000 gives 75 s, so minutes 1 and seconds 15,
                // shown as 01:15. A value of 9000 gives 00:09.
                var minutes = if (millisUntilFinished / 1000 >= 60) {
                    (millisUntilFinished / 1000 / 60).toInt()
                } else 0
                var seconds: Int = (millisUntilFinished / 1000 % 60).toInt()

                // Remaining time as mm:ss
                var text = ""
                text += if (minutes < 10)
                    "0$minutes:"
                else
                    "$minutes:"
                text += if (seconds < 10) "0$seconds" else "$seconds"

                // Skips the update once the view is gone, and also once the done button is
                // visible, so the "well done" text is not overwritten.
                if (view?.findViewById<View>(R.id.btnVideoRecorded) != null) {
                    if (!requireView().findViewById<View>(R.id.btnVideoRecorded).isVisible && isRecording) {
                        requireView().findViewById<TextView>(R.id.progress_text).text = text
                    }
                }
            }

            // Nothing happens when the countdown ends; stopping goes through startPauseVideo.
            override fun onFinish() {}
        }
        timer.start()
    }

    /**
     * Sets the instruction text, and sets progress_text to the tap-when-ready prompt that the
     * countdown later replaces.
     */
    override fun setTranslation() {
        requireView().findViewById<AppCompatTextView>(R.id.video_recording_instruction).text =
            Localization.translation(
            TranslationKey.VIDEO_PREPARATIONS_INSTRUCTIONS_MOBILE
        )
        requireView().findViewById<TextView>(R.id.progress_text).text =
            Localization.translation(
            TranslationKey.VIDEO_PREPARATIONS_TAPWHENREADY_MOBILE
        )
    }
}
