/*
 * Shows a back-camera preview with an accent-coloured frame over it, takes a snapshot, crops the
 * snapshot to that frame and hands the bitmap to the presenter. The presenter drives it through
 * the View callbacks: permission screen, preview panel, blink, error dialog and translations.
 * onActivityCreated attaches the fragment to the presenter and themes the views. Each onStart
 * checks the camera permission and either adds a PermissionRequestFragment, whose answer returns
 * through permissionGranted or permissionDenied, or sets the camera up at once. The
 * isFrameInLandscape flag is shared by the shape buttons and configureRectangle, and most methods
 * look views up with view!!, so they need a live view.
 */
package com.sdk.getidlib.ui.features.photo_document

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
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.presentation.features.photo_document.PhotoDocumentContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.ui.view.blink.BlinkView
import com.sdk.getidlib.utils.ColorUtils

internal abstract class PhotoDocumentFragment :
    BaseFragment<PhotoDocumentContract.Presenter>(),
    PhotoDocumentContract.View,
    PermissionRequestFragment.Listener {

    companion object {
        /**
         * Log tag used when removing the permission fragment fails.
         */
        val TAG: String = PhotoDocumentFragment::class.java.simpleName
    }

    override val layoutRes: Int = R.layout.fragment_photo_document

    /**
     * The presenter gets its view before onStart, so anything it calls back at once finds this
     * fragment; theming runs after, once the views exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.view = this
        presenter.onStart()
        setDesign()
    }

    /**
     * Runs on every start, so a permission granted in system settings is picked up on return, and
     * the frame shape is reapplied after the view is rebuilt.
     */
    override fun onStart() {
        super.onStart()
        checkPermissionBeforeStartCamera()
        configureRectangle()
    }

    override fun onDestroyView() {
        view!!.findViewById<CameraView>(R.id.camera).removeCameraListener(cameraListener)
        super.onDestroyView()
    }

    /**
     * Back is swallowed while the presenter reports a request in progress, so the screen cannot be
     * left mid-upload.
     */
    override fun onBackPressed() {
        if (!presenter.isRequestInProgress()) super.onBackPressed()
    }

    /**
     * When shown, the permission panel is filled with translated texts and theme colours, and its
     * button routes to the presenter. When hidden, the click listener is cleared as well.
     */
    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        if (visibility) {
            view!!.findViewById<View>(R.id.clCameraPermission).show()
            view!!.findViewById<AppCompatTextView>(R.id.tvPermision).text = Localization.translation(
                TranslationKey.ERRORS_SHARED_NOACCESSTOCAMERA
            )
            view!!.findViewById<AppCompatTextView>(R.id.tvPermissionDescription).text = Localization.translation(
                TranslationKey.GLOBAL_SHARED_ACCESSTOCAMERADESCRIPTION_MOBILE
            )
            view!!.findViewById<AppCompatButton>(R.id.tvGoToSettings).text = Localization.translation(
                TranslationKey.GLOBAL_SHARED_GOTOSETTINGS_MOBILE
            )
            view!!.findViewById<AppCompatTextView>(R.id.tvPermision).setTextColor(
                ColorUtils.parse(
                    ThemeInstance.theme.primaryTextColor
                )
            )
            view!!.findViewById<AppCompatTextView>(R.id.tvPermissionDescription)
                .setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
            view!!.findViewById<AppCompatButton>(R.id.tvGoToSettings).setTextColor(
                ColorUtils.parse(
                    ThemeInstance.theme.primaryButtonTextColor
                )
            )
            view!!.findViewById<AppCompatButton>(R.id.tvGoToSettings).setBackgroundColor(
                ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor)
            )
            view!!.findViewById<ConstraintLayout>(R.id.clCameraPermission).setBackgroundColor(
                ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor)
            )
            view!!.findViewById<AppCompatButton>(R.id.tvGoToSettings).setOnClickListener {
                presenter.onClickToGoSettings()
            }
        } else {
            view!!.findViewById<View>(R.id.clCameraPermission).gone()
            view!!.findViewById<AppCompatButton>(R.id.tvGoToSettings).setOnClickListener(
                null
            )
        }
    }

    /**
     * Use Photo and Retake are enabled again here after the Use Photo click disabled them. The
     * capture button, hidden when tapped, comes back only when the preview panel closes.
     */
    override fun changePreviewVisibility(visibility: Boolean) {
        view!!.findViewById<AppCompatTextView>(R.id.tvUsePhoto).isEnabled = true
        view!!.findViewById<AppCompatTextView>(R.id.tvRetake).isEnabled = true
        if (!visibility) {
            view?.findViewById<AppCompatImageButton>(R.id.btnCapture)
                ?.show()
        }
        view!!.findViewById<View>(R.id.clPhotoPreview)
            .setVisibility(visibility, preserveSpace = true)
    }

    /**
     * A package: URI built from this app's package name opens its own details page in system
     * settings, where camera access can be turned on.
     */
    override fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri: Uri = Uri.fromParts("package", activity!!.packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * A snapshot is taken from the preview stream; the result arrives later in
     * cameraListener.onPictureTaken, not as a return value.
     */
    override fun takePicture() {
        view!!.findViewById<CameraView>(R.id.camera).takePictureSnapshot()
    }

    override fun blink() {
        view!!.findViewById<BlinkView>(R.id.blinkView).blink()
    }

    override fun showPreviewPicture(image: Bitmap) {
        view!!.findViewById<AppCompatImageView>(R.id.ivPreview)
            .setImageBitmap(image)
    }

    /**
     * Called by PermissionRequestFragment; the camera starts, then the helper fragment is removed.
     */
    override fun permissionGranted(permissionName: String) {
        initCamera()
        removePermissionFragment()
    }

    /**
     * The presenter decides what to show on denial, and the helper fragment is removed either way.
     */
    override fun permissionDenied(messageDenied: String?) {
        presenter.permissionDenied()
        removePermissionFragment()
    }

    /**
     * When the permission is already held, no helper fragment is added and the camera starts
     * directly.
     */
    private fun checkPermissionBeforeStartCamera() {
        if (checkIsNeedToShowCameraPermission()) {
            startPermissionFragment(Manifest.permission.CAMERA)
        } else {
            initCamera()
        }
    }

    /**
     * Can run on each onStart, so every step here must be safe to repeat. The camera is bound to
     * the view's lifecycle owner, not the fragment's, so it follows the view being created and
     * destroyed.
     */
    private fun initCamera() {
        changeCameraPermissionLayoutVisibility(false)
        view!!.findViewById<CameraView>(R.id.camera).apply {
            setLifecycleOwner(getViewLifecycleOwner())
            // A listener from an earlier start is removed first, so each picture reaches it once;
            // onDestroyView removes it so no callback reaches a fragment whose view is gone.
            removeCameraListener(cameraListener)
            addCameraListener(cameraListener)
            setAudio(Audio.OFF)
            setEngine(Engine.CAMERA2)
            setFacing(Facing.BACK)
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            mode = Mode.PICTURE
            setPreview(Preview.SURFACE)
            // Device orientation is ignored, so the snapshot follows the preview's own orientation
            // and the frame crop can map on-screen positions straight onto it.
            setUseDeviceOrientation(false)
            setHdr(Hdr.ON)
        }

        setListeners()
    }

    /**
     * Wires capture, Retake, Use Photo and the two shape buttons, and colours the two text
     * buttons. Use Photo disables both text buttons until changePreviewVisibility or
     * showErrorDialog enables them again, which blocks a second submit.
     */
    private fun setListeners(): PhotoDocumentContract.Presenter {
        view!!.findViewById<AppCompatImageButton>(R.id.btnCapture).setOnClickListener {
            presenter.onCaptureClicked()
            view?.findViewById<AppCompatImageButton>(R.id.btnCapture)
                ?.hide()
        }
        view!!.findViewById<AppCompatTextView>(R.id.tvRetake).setOnClickListener {
            presenter.onRetakeClicked()
        }
        view!!.findViewById<AppCompatTextView>(R.id.tvUsePhoto).setOnClickListener {
            presenter.onUsePhotoClicked()
            view?.findViewById<AppCompatTextView>(R.id.tvUsePhoto)
                ?.isEnabled = false
            view?.findViewById<AppCompatTextView>(R.id.tvRetake)
                ?.isEnabled = false
        }
        view?.findViewById<AppCompatTextView>(R.id.tvRetake)?.setTextColor(
            ColorUtils.parse(ThemeInstance.theme.mobileCameraButtonColor)
        )
        view?.findViewById<AppCompatTextView>(R.id.tvUsePhoto)?.setTextColor(
            ColorUtils.parse(ThemeInstance.theme.mobileCameraButtonColor)
        )

        view!!.findViewById<AppCompatImageButton>(R.id.btnRectLandscape).setOnClickListener {
            isFrameInLandscape = true
            configureRectangle()
        }

        view!!.findViewById<AppCompatImageButton>(R.id.btnRectPortrait).setOnClickListener {
            isFrameInLandscape = false
            configureRectangle()
        }

        return presenter
    }

    /**
     * Held on the fragment, not the view, so the chosen shape survives a rebuilt view and is
     * reapplied by configureRectangle in onStart.
     */
    private var isFrameInLandscape = true

    /**
     * The shape switch is INVISIBLE rather than GONE when not allowed, so it keeps its layout
     * space. The frame's ratio is set through its ConstraintLayout params: landscape 11:7,
     * portrait 7:11, height fitted from the constrained width.
     */
    private fun configureRectangle() {
        view!!.findViewById<View>(R.id.rectangleButtonBackground).visibility =
            if (presenter.isSwitchShapeAllowed())
                View.VISIBLE
            else
                View.INVISIBLE

        view!!.findViewById<AppCompatImageButton>(R.id.btnRectLandscape).isSelected =
            isFrameInLandscape
        view!!.findViewById<AppCompatImageButton>(R.id.btnRectPortrait).isSelected =
            !isFrameInLandscape

        val rectFrameLayout = view!!.findViewById<View>(R.id.viewOverlayFrame)
        // The cast holds only while viewOverlayFrame sits directly inside a ConstraintLayout; the
        // params must be assigned back for the new ratio to take effect.
        val constraintLayoutParams = rectFrameLayout.layoutParams as ConstraintLayout.LayoutParams
        constraintLayoutParams.dimensionRatio = if (isFrameInLandscape) "11:7" else "7:11"
        rectFrameLayout.layoutParams = constraintLayoutParams
    }

    /**
     * True when CAMERA is not yet granted, meaning a request is needed.
     */
    private fun checkIsNeedToShowCameraPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            context!!,
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * The tag lookup stops a second helper fragment from being stacked when onStart runs again
     * while a request is still open. The permission travels in the arguments under the key
     * "PERMISSION NAME", and the answer comes back through mListener.
     */
    private fun startPermissionFragment(permission: String) {
        if (fragmentManager!!.findFragmentByTag(PermissionRequestFragment.TAG) != null) return
        val fragment = PermissionRequestFragment()
        fragment.mListener = this
        val bundle = Bundle()
        bundle.putString("PERMISSION NAME", permission)
        fragment.arguments = bundle
        fragmentManager!!
            .beginTransaction()
            .add(R.id.fragment_permission, fragment, PermissionRequestFragment.TAG)
            .commit()
    }

    /**
     * Added in initCamera and removed in onDestroyView; every snapshot taken goes through
     * convertToBitmap.
     */
    private val cameraListener = object : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            convertToBitmap(result)
        }
    }

    private fun convertToBitmap(result: PictureResult) {
        // toBitmap delivers its result through a callback, so the crop and the presenter call run
        // only after decoding finishes; a screen left by then takes nothing.
        result.toBitmap { image: Bitmap? ->
            if (view == null) return@toBitmap
            // A null image only shows a toast; execution continues, so resizeBitmapByFrame returns
            // null and that null reaches presenter.onPictureTaken.
            if (image == null) {
                showToast("bitmap == null")
            }
            val bitmap = resizeBitmapByFrame(image)
            presenter.onPictureTaken(bitmap, requireContext())
        }
    }

    /**
     * Screen positions are scaled into bitmap pixels. ratioX divides by the display width and
     * ratioY by the camera view's height. The start is scaled by 0.9 and the size by 1.1, which
     * widens the crop. Example: a 1080x1920 bitmap, 1080 display width, 1600 camera height gives
     * ratioX 1.0 and ratioY 1.2. A frame at x=100, y=200, 880x560 then gives start 90,216 and size
     * 968x739.
     */
    private fun resizeBitmapByFrame(bitmap: Bitmap?): Bitmap? {
        bitmap ?: return null

        val ratioX = bitmap.width.toDouble() / resources.displayMetrics.widthPixels
        val ratioY = bitmap.height.toDouble() / view!!.findViewById<CameraView>(R.id.camera).height

        // Map the overlay frame into bitmap coordinates, keeping a margin around it
        val startX = view!!.findViewById<AppCompatImageView>(R.id.viewOverlayFrame).x
            .times(ratioX).times(0.9).toInt()
        val startY = view!!.findViewById<AppCompatImageView>(R.id.viewOverlayFrame).y
            .times(ratioY).times(0.9).toInt()
        val width = view!!.findViewById<AppCompatImageView>(R.id.viewOverlayFrame).width
            .times(ratioX).times(1.1).toInt()
        val height = view!!.findViewById<AppCompatImageView>(R.id.viewOverlayFrame).height
            .times(ratioY).times(1.1).toInt()
        return cropBitmap(bitmap, startX.toDouble(), startY.toDouble(), width.toDouble(), height.toDouble())
    }

    /**
     * Continuing the example, width is minOf(968, 1080-90=990)=968 and height minOf(739,
     * 1920-216=1704)=739, so neither is cut. A frame reaching the right or bottom edge would be
     * trimmed to the remaining pixels.
     */
    private fun cropBitmap(
        bitmap: Bitmap,
        startX: Double,
        startY: Double,
        width: Double,
        height: Double
    ): Bitmap {
        // Bitmap.createBitmap throws IllegalArgumentException when startX + width or startY +
        // height runs past the source bitmap, so the padded rectangle is cut at the snapshot's
        // edges.
        return Bitmap.createBitmap(bitmap, startX.toInt(), startY.toInt(),
            minOf(width.toInt(), bitmap.width - startX.toInt()), minOf(height.toInt(), bitmap.height - startY.toInt()))
    }

    /**
     * A commit after the host has saved its state throws IllegalStateException; it is logged, and
     * the helper fragment stays attached.
     */
    private fun removePermissionFragment() = fragmentManager!!.findFragmentByTag(PermissionRequestFragment.TAG)
        ?.let {
            try {
                fragmentManager!!.beginTransaction().remove(it).commit()
            } catch (exception: IllegalStateException) {
                Log.e(TAG, exception.toString())
            }
        }

    /**
     * Only the preview controls panel follows the presenter's RTL choice; the camera and frame
     * keep their layout.
     */
    private fun setDesign() {
        if (presenter.isRTL())
            view!!.findViewById<ConstraintLayout>(R.id.clPhotoPreview).layoutDirection =
                View.LAYOUT_DIRECTION_RTL
        else
            view!!.findViewById<ConstraintLayout>(R.id.clPhotoPreview).layoutDirection =
                View.LAYOUT_DIRECTION_LTR


        // SRC_IN paints the accent colour only where the frame drawable is opaque, so the frame
        // shape takes it and the camera preview shows through the rest.
        view!!.findViewById<AppCompatImageView>(R.id.viewOverlayFrame).drawable.colorFilter = android.graphics.PorterDuffColorFilter(ColorUtils.parse(ThemeInstance.theme.accentColor), android.graphics.PorterDuff.Mode.SRC_IN)
        view?.findViewById<AppCompatImageButton>(R.id.btnCapture)?.drawable?.setTint(
            ColorUtils.parse(ThemeInstance.theme.mobileCameraButtonColor)
        )

        view?.findViewById<View>(R.id.viewBottom)?.background?.setTint(ColorUtils.parse(ThemeInstance.theme.mobileCameraBackgroundColor))
        view?.findViewById<ConstraintLayout>(R.id.clPhotoPreview)?.background?.setTint(
            ColorUtils.parse(ThemeInstance.theme.mobileCameraBackgroundColor)
        )
        view?.findViewById<AppCompatTextView>(R.id.tvPermissionDescription)?.setTextColor(
            ColorUtils.parse(ThemeInstance.theme.secondaryTextColor)
        )
        // SRC_IN keeps the button background's own shape and replaces its colour with the theme's
        // primary button colour.
        view?.findViewById<AppCompatButton>(R.id.tvGoToSettings)?.background?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor), BlendModeCompat.SRC_IN)
        view?.findViewById<AppCompatButton>(R.id.tvGoToSettings)?.setTextColor(
            ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor)
        )
        view?.findViewById<ConstraintLayout>(R.id.clCameraPermission)?.background?.setTint(
            ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor)
        )
        // The four views named view_top, view_bottom, view_start and view_end take the camera
        // overlay background colour.
        setBackgroundColor(view?.findViewById(R.id.view_top))
        setBackgroundColor(view?.findViewById(R.id.view_bottom))
        setBackgroundColor(view?.findViewById(R.id.view_start))
        setBackgroundColor(view?.findViewById(R.id.view_end))

    }

    /**
     * Either the OK text or the close icon hides the dialog. Use Photo and Retake are enabled
     * again at the end, so a failed submit can be retried or retaken.
     */
    override fun showErrorDialog(title: String, description: String) {
        view!!.findViewById<View>(R.id.frameDocumentErrorDialog).show()
        view!!.findViewById<AppCompatTextView>(R.id.tvTitle).text = title
        view!!.findViewById<AppCompatTextView>(R.id.tvDescription).text = description
        view!!.findViewById<AppCompatTextView>(R.id.tvStatusDialogAccept).text = Localization.translation(TranslationKey.GLOBAL_SHARED_OKGOTIT)
        view!!.findViewById<AppCompatTextView>(R.id.tvStatusDialogAccept).setOnClickListener {
            view!!.findViewById<View>(R.id.frameDocumentErrorDialog).hide()
        }
        view!!.findViewById<AppCompatImageView>(R.id.ivStatusDialogAccept).setOnClickListener {
            view!!.findViewById<View>(R.id.frameDocumentErrorDialog).hide()
        }
        view!!.findViewById<AppCompatImageView>(R.id.ivStatusDialogAccept).setColorFilter(
            ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
            android.graphics.PorterDuff.Mode.SRC_IN
        )

        view?.findViewById<ConstraintLayout>(R.id.documentErrorDialogConstraint)?.background?.setTint(
            ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor)
        )
        view?.findViewById<AppCompatImageView>(R.id.ivStatus)?.background?.setTint(
            ColorUtils.parse(ThemeInstance.theme.warningColor)
        )

        view!!.findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(
            ColorUtils.parse(
                ThemeInstance.theme.primaryTextColor
            )
        )
        view!!.findViewById<AppCompatTextView>(R.id.tvDescription).setTextColor(
            ColorUtils.parse(ThemeInstance.theme.secondaryTextColor)
        )
        view!!.findViewById<AppCompatTextView>(R.id.tvStatusDialogAccept).setTextColor(
            ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor)
        )
        view?.findViewById<AppCompatTextView>(R.id.tvUsePhoto)?.isEnabled =
            true
        view?.findViewById<AppCompatTextView>(R.id.tvRetake)?.isEnabled = true
    }

    /**
     * A null view is skipped, so a missing id in the layout does not throw.
     */
    private fun setBackgroundColor(view: View?) {
        view?.setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.cameraOverlayBackgroundColor))
    }

    /**
     * Only Retake and Use Photo are filled here; the permission texts are set in
     * changeCameraPermissionLayoutVisibility and the dialog's OK text in showErrorDialog.
     */
    override fun setTranslation() {
        view!!.findViewById<AppCompatTextView>(R.id.tvRetake).text = Localization.translation(
            TranslationKey.GLOBAL_SHARED_RETAKE
        )
        view!!.findViewById<AppCompatTextView>(R.id.tvUsePhoto).text = Localization.translation(
            TranslationKey.GLOBAL_SHARED_USEPHOTO_MOBILE
        )
    }

}
