/*
 * Runs a front-camera selfie screen that crops each snapshot to the on-screen overlay frame and
 * passes it to the presenter, which drives the screen back through the SelfieContract.View
 * methods. When the view is created, the camera permission is checked: if it is missing, a
 * PermissionRequestFragment is added, and its listener callbacks either start the camera or report
 * the denial to the presenter. Otherwise initCamera configures the CameraView and wires the
 * buttons at once. A capture tap asks the presenter, which calls takePicture; the snapshot returns
 * through cameraListener and is decoded, cropped and handed back to the presenter.
 */
package com.sdk.getidlib.ui.features.selfie

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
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
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.presentation.features.selfie.SelfieContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.ui.view.blink.BlinkView
import com.sdk.getidlib.utils.ColorUtils
import java.io.File

/**
 * Serves both as the presenter's view and as the listener for the permission fragment's result, so
 * camera start-up can come from either onViewCreated or permissionGranted.
 */
class SelfieFragment : BaseFragment<SelfieContract.Presenter>(), SelfieContract.View,
    PermissionRequestFragment.Listener {
    override val layoutRes = R.layout.fragment_selfie
    /**
     * The presenter is built by SelfiePresenterFactory on first access, and that single instance
     * then serves every callback of this fragment.
     */
    override val presenter by lazy(SelfiePresenterFactory)

    /**
     * Runs after onViewCreated, so the camera may already be configured here; presenter.view must
     * be assigned before onStart so that any view call made from onStart has a target.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setViews()
        presenter.view = this
        presenter.onStart()
        setDesign()
    }

    /**
     * The `!!` lookups throw if the fragment has no view yet, so this must run only after the view
     * exists.
     */
    private fun setDesign() {
        if (presenter.isRTL()) {
            view?.findViewById<ConstraintLayout>(R.id.clPhotoPreview)!!.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else view?.findViewById<ConstraintLayout>(R.id.clPhotoPreview)!!.layoutDirection = View.LAYOUT_DIRECTION_LTR

        val viewOverlayFrame = view?.findViewById<AppCompatImageView>(R.id.viewOverlayFrame)
        // The frame's drawable gets the accent colour, while its background is tinted with the
        // overlay colour further down, so the outline and the fill differ.
        viewOverlayFrame!!.drawable.setTint(ColorUtils.parse(ThemeInstance.theme.accentColor))

        view?.findViewById<AppCompatImageButton>(R.id.btnCapture)?.drawable?.setTint(
            ColorUtils.parse(ThemeInstance.theme.mobileCameraButtonColor)
        )
        val tvPermissionDescription = view?.findViewById<AppCompatTextView>(R.id.tvPermissionDescription)
        tvPermissionDescription?.setTextColor(
            ColorUtils.parse(ThemeInstance.theme.secondaryTextColor)
        )

        val tvGoToSettings = view?.findViewById<AppCompatButton>(R.id.tvGoToSettings)
        // SRC_IN keeps the shape of the button's background but replaces its colour with the theme
        // colour.
        tvGoToSettings?.background?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
            BlendModeCompat.SRC_IN
        )
        view?.findViewById<AppCompatButton>(R.id.tvGoToSettings)?.setTextColor(
            ColorUtils.parse(
                ThemeInstance.theme.primaryButtonTextColor
            )
        )
        view?.findViewById<AppCompatImageView>(R.id.viewOverlayFrame)?.background?.setTint(
            ColorUtils.parse(

                ThemeInstance.theme.cameraOverlayBackgroundColor
            )
        )
        // These four views surround the frame and are filled with the same overlay colour as the
        // frame's background.
        setBackgroundColor(view?.findViewById(R.id.view_top))
        setBackgroundColor(view?.findViewById(R.id.view_bottom))
        setBackgroundColor(view?.findViewById(R.id.view_start))
        setBackgroundColor(view?.findViewById(R.id.view_end))
    }

    /**
     * A null view is skipped, so a layout without one of these views still works.
     */
    private fun setBackgroundColor(view: View?) {
        view?.setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.cameraOverlayBackgroundColor))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkPermissionBeforeStartCamera()
    }

    /**
     * Detaching the listener before the view is torn down stops later onPictureTaken callbacks
     * from reaching this fragment.
     */
    override fun onDestroyView() {
        view?.findViewById<CameraView>(R.id.camera)!!.removeCameraListener(cameraListener)
        super.onDestroyView()
    }

    /**
     * true shows a full-screen panel with translated texts, theme colours and a settings button
     * routed to the presenter; false hides the panel and clears the click listener, so the hidden
     * button can no longer reach the presenter.
     */
    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        if (visibility) {
            view?.findViewById<View>(R.id.clCameraPermission)!!.show()

            view?.findViewById<AppCompatTextView>(R.id.tvPermision)!!.text = Localization.translation(TranslationKey.ERRORS_SHARED_NOACCESSTOCAMERA)
            view?.findViewById<AppCompatTextView>(R.id.tvPermissionDescription)!!.text = Localization.translation(TranslationKey.GLOBAL_SHARED_ACCESSTOCAMERADESCRIPTION_MOBILE)
            view?.findViewById<AppCompatButton>(R.id.tvGoToSettings)!!.text = Localization.translation(TranslationKey.GLOBAL_SHARED_GOTOSETTINGS_MOBILE)

            view?.findViewById<AppCompatTextView>(R.id.tvPermision)!!.setTextColor(
                ColorUtils.parse(
                    ThemeInstance.theme.primaryTextColor
                )
            )
            view?.findViewById<AppCompatTextView>(R.id.tvPermissionDescription)!!.setTextColor(
                ColorUtils.parse(
                    ThemeInstance.theme.secondaryTextColor
                )
            )
            view?.findViewById<AppCompatButton>(R.id.tvGoToSettings)!!.setTextColor(
                ColorUtils.parse(
                    ThemeInstance.theme.primaryButtonTextColor
                )
            )
            view?.findViewById<AppCompatButton>(R.id.tvGoToSettings)!!.setBackgroundColor(
                ColorUtils.parse(
                    ThemeInstance.theme.primaryButtonBackgroundColor
                )
            )
            view?.findViewById<ConstraintLayout>(R.id.clCameraPermission)!!.setBackgroundColor(
                ColorUtils.parse(
                    ThemeInstance.theme.primaryBackgroundColor
                )
            )

            // The presenter decides what to do and calls openAppSettings back when settings should
            // open.
            view?.findViewById<AppCompatButton>(R.id.tvGoToSettings)!!.setOnClickListener {
                presenter.onClickToGoSettings()
            }
        } else {
            view?.findViewById<View>(R.id.clCameraPermission)!!.gone()
            view?.findViewById<AppCompatButton>(R.id.tvGoToSettings)!!.setOnClickListener(null)
        }
    }

    /**
     * INVISIBLE, unlike gone, keeps the capture button's layout space, so views placed relative to
     * it stay put while the preview is shown.
     */
    override fun changePreviewVisibility(visibility: Boolean) {
        view?.findViewById<ConstraintLayout>(R.id.clPhotoPreview)?.setVisibility(visibility, animated = true)
        if (visibility) {
            view?.findViewById<AppCompatImageButton>(R.id.btnCapture)?.visibility = View.INVISIBLE
        } else {
            view?.findViewById<AppCompatImageButton>(R.id.btnCapture)?.show()
        }
    }

    /**
     * Opens the system details page for this app, where the user can grant the camera permission;
     * the "package" scheme plus the package name identifies which app's page to show.
     */
    override fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", activity!!.packageName, null)
        startActivity(intent)
    }

    /**
     * Takes a frame from the preview stream; the result arrives asynchronously in
     * cameraListener.onPictureTaken.
     */
    override fun takePicture(){
        view?.findViewById<CameraView>(R.id.camera)!!.takePictureSnapshot()
    }

    /**
     * The guard stops a second call from starting another recording while one is running; every
     * recording goes to the same VIDEO_NAME path in the app's files directory.
     */
    override fun takeVideo() {
        if (!view?.findViewById<CameraView>(R.id.camera)!!.isTakingVideo) {
            view?.findViewById<CameraView>(R.id.camera)!!.takeVideoSnapshot(File(context!!.filesDir, VIDEO_NAME))
        }
    }

    /**
     * Does nothing when no recording is running, so a repeated call or a call before takeVideo is
     * harmless.
     */
    override fun stopVideo() {
        if (view?.findViewById<CameraView>(R.id.camera)!!.isTakingVideo) {
            view?.findViewById<CameraView>(R.id.camera)!!.stopVideo()
        }
    }

    override fun blink(){
        view?.findViewById<BlinkView>(R.id.blinkView)!!.blink()
    }

    override fun showPreviewPicture(image: Bitmap) {
        view?.findViewById<AppCompatImageView>(R.id.ivPreview)?.setImageBitmap(image)
    }

    /**
     * Re-enables the button that the capture click listener disabled.
     */
    override fun captureButtonAvailable() {
        view?.findViewById<AppCompatImageButton>(R.id.btnCapture)?.isEnabled = true
    }

    /**
     * On a grant the camera starts; on a denial the presenter is told. In both cases the
     * permission fragment is removed afterwards.
     */
    override fun permissionGranted(permissionName: String) {
        initCamera()
        removePermissionFragment()
    }

    override fun permissionDenied(messageDenied: String?) {
        presenter.permissionDenied()
        removePermissionFragment()
    }

    private fun setViews() = with(view) {

    }

    /**
     * Checked on every onViewCreated, so coming back after granting the permission in settings
     * starts the camera directly.
     */
    private fun checkPermissionBeforeStartCamera() {
        if (checkIsNeedToShowCameraPermission()) {
            startPermissionFragment(Manifest.permission.CAMERA)
        } else initCamera()
    }

    /**
     * The permission panel is hidden first in case an earlier denial left it showing, and binding
     * to viewLifecycleOwner makes the camera open and close with the fragment's view.
     */
    private fun initCamera() {
        changeCameraPermissionLayoutVisibility(visibility = false)
        view?.findViewById<CameraView>(R.id.camera)!!.apply {
            setLifecycleOwner(viewLifecycleOwner)
            addCameraListener(cameraListener)
            // With audio off, video snapshots carry no sound track.
            audio = Audio.OFF

            engine = Engine.CAMERA2

            facing = Facing.FRONT

            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)

            mode = Mode.PICTURE

            // Video snapshots, which takeVideo asks for, need the GL surface preview.
            preview = Preview.GL_SURFACE

            // Device rotation is not used to orient the output; orientation follows the UI.
            setUseDeviceOrientation(false)

            hdr = Hdr.ON
        }

        setListeners()
    }

    /**
     * Runs only from initCamera, so the buttons respond only once the camera is configured. The
     * capture tap disables the button before calling the presenter, so repeated taps cannot start
     * a second capture; retake and use-photo enable it again.
     */
    private fun setListeners() = run {
        view?.findViewById<AppCompatImageButton>(R.id.btnCapture)!!.setOnClickListener {
            view?.findViewById<AppCompatImageButton>(R.id.btnCapture)!!.isEnabled = false
            presenter.onCaptureClicked()
        }
        view?.findViewById<AppCompatTextView>(R.id.tvRetake)!!.setOnClickListener {
            view?.findViewById<AppCompatImageButton>(R.id.btnCapture)!!.isEnabled = true
            presenter.onRetakeClicked()
        }
        view?.findViewById<AppCompatTextView>(R.id.tvUsePhoto)!!.setOnClickListener {
            view?.findViewById<AppCompatImageButton>(R.id.btnCapture)!!.isEnabled = true
            presenter.onUsePhotoClicked()
        }

        view?.findViewById<AppCompatTextView>(R.id.tvRetake)?.setTextColor(
            ColorUtils.parse(
                ThemeInstance.theme.mobileCameraButtonColor
            )
        )
        view?.findViewById<AppCompatTextView>(R.id.tvUsePhoto)?.setTextColor(
            ColorUtils.parse(
                ThemeInstance.theme.mobileCameraButtonColor
            )
        )
    }

    /**
     * Back is swallowed while the presenter reports a request in progress.
     */
    override fun onBackPressed() {
        if (!presenter.isRequestInProgress) super.onBackPressed()
    }

    /**
     * true when CAMERA has not yet been granted.
     */
    private fun checkIsNeedToShowCameraPermission() =
        ActivityCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED

    /**
     * The permission name travels in the arguments under the key "PERMISSION NAME", while the
     * listener is set directly on the instance. The fragment is added to fragment_permission under
     * TAG, which is how removePermissionFragment finds it again.
     */
    private fun startPermissionFragment(permissionName: String) {
        val fragment = PermissionRequestFragment().apply {
            mListener = this@SelfieFragment
            val bundle = Bundle()
            bundle.putString("PERMISSION NAME", permissionName)
            this.arguments = bundle
        }
        fragmentManager!!.beginTransaction()
            .add(R.id.fragment_permission, fragment, PermissionRequestFragment.TAG)
            .commit()
    }

    /**
     * Only picture results are handled here; nothing in this listener reacts to video results.
     */
    private val cameraListener = object : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            convertToBitmap(result)
        }
    }

    /**
     * toBitmap decodes asynchronously, and the logged time covers decoding, cropping and the
     * presenter call.
     */
    private fun convertToBitmap(result: PictureResult) {
        var start = System.currentTimeMillis()
        result.toBitmap { bitmap ->
            // The screen may have been left while the bitmap was decoded.
            if (view == null) return@toBitmap
            if (bitmap == null) showToast("bitmap == null")
            // resizeBitmapByFrame passes a null bitmap through unchanged.
            val croppedBitmap = resizeBitmapByFrame(bitmap)
            presenter.onPictureTaken(croppedBitmap, requireContext())
            Log.d("NV21", "Conversion to Bitmap: ${System.currentTimeMillis() - start}ms")
        }
    }

    /**
     * Example: for a 720×1280 bitmap, a 1080 px screen width and a 1920 px CameraView height, both
     * ratios are 0.667; a frame at x=90, y=300 sized 900×1200 becomes a crop at 60,200 sized
     * 600×800. Width scales by screen width, height by the CameraView height, and the frame's x/y
     * are taken relative to its parent.
     */
    private fun resizeBitmapByFrame(resultBitmap: Bitmap?): Bitmap? {
        if (resultBitmap == null) return resultBitmap

        // Scale the overlay frame's on-screen bounds to the bitmap's pixel size
        val ratioWidth = resultBitmap.width.toDouble() / resources.displayMetrics.widthPixels
        var ratioHeight = resultBitmap.height.toDouble() / (view?.findViewById<CameraView>(R.id.camera)!!.height)
        var cropX = view?.findViewById<AppCompatImageView>(R.id.viewOverlayFrame)!!.x * ratioWidth
        var cropY = view?.findViewById<AppCompatImageView>(R.id.viewOverlayFrame)!!.y * ratioHeight
        var cropWidth = view?.findViewById<AppCompatImageView>(R.id.viewOverlayFrame)!!.width * ratioWidth
        var cropHeight = view?.findViewById<AppCompatImageView>(R.id.viewOverlayFrame)!!.height * ratioHeight

        return cropBitmap(resultBitmap, cropX, cropY, cropWidth, cropHeight)
    }

    /**
     * Fractions are truncated toward zero; Bitmap.createBitmap throws IllegalArgumentException if
     * the area reaches past the bitmap's edges.
     */
    private fun cropBitmap(bmp: Bitmap, x: Double, y: Double, width: Double, height: Double) =
        Bitmap.createBitmap(bmp, x.toInt(), y.toInt(), width.toInt(), height.toInt())

    /**
     * Yields null when no fragment is registered under TAG. A commit after state has been saved
     * throws IllegalStateException, which is logged here instead of crashing the permission
     * callback.
     */
    private fun removePermissionFragment() = fragmentManager!!
        .findFragmentByTag(PermissionRequestFragment.TAG)?.let {
            try {
                fragmentManager!!.beginTransaction()
                    .remove(it)
                    .commit()
            } catch (e: IllegalStateException) {
                Log.e(TAG, e.toString())
            }
        }

    /**
     * Sets the texts of the preview buttons from the current localisation.
     */
    override fun setTranslation() {
        view?.findViewById<AppCompatTextView>(R.id.tvRetake)!!.text = Localization.translation(TranslationKey.GLOBAL_SHARED_RETAKE)
        view?.findViewById<AppCompatTextView>(R.id.tvUsePhoto)!!.text = Localization.translation(TranslationKey.GLOBAL_SHARED_USEPHOTO_MOBILE)
    }

    companion object {
        /**
         * Used as the log tag when removing the permission fragment fails.
         */
        val TAG: String = SelfieFragment::class.java.simpleName
        /**
         * File name for video snapshots, created in the app's files directory.
         */
        const val VIDEO_NAME: String = "video.mp4"
    }
}
