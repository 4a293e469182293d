/*
 * Runs the face liveness screen: it themes and translates its views, obtains camera permission
 * through a PermissionRequestFragment, sets up the front camera, and streams throttled JPEG frames
 * to the presenter. The presenter drives the screen back through the View methods: it shows
 * command prompts, success feedback with vibration, and status, error or warning dialogs. The
 * order of calls matters. onActivityCreated attaches the view and starts the presenter. onStart
 * then checks the permission, and initCamera calls startRecognize. Frames only start flowing after
 * the user accepts the info dialog. Methods that wrap their work in runOnUiThread can be called
 * from any thread.
 */
package com.sdk.getidlib.ui.features.liveness

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.YuvImage
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.otaliastudios.cameraview.CameraView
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
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.app.utils.isVisible
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.helpers.BitmapUtil
import com.sdk.getidlib.presentation.features.liveness.LivenessContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import java.io.ByteArrayOutputStream

/**
 * Plays two roles. It is the passive View of the liveness contract, and it is the listener that
 * receives the permission child fragment's result.
 */
internal class LivenessFragment : BaseFragment<LivenessContract.Presenter>(), LivenessContract.View,
    PermissionRequestFragment.Listener {

    companion object {
        /**
         * Log tag, used when removing the permission fragment fails.
         */
        val TAG: String = LivenessFragment::class.java.simpleName
    }

    override val layoutRes = R.layout.fragment_liveness

    /**
     * Built on first access by LivenessPresenterProvider, so the same presenter instance serves
     * every later call in this fragment.
     */
    override val presenter: LivenessContract.Presenter by lazy(LivenessPresenterProvider)

    /**
     * The view is attached before onStart, so any callback the presenter makes while starting
     * already has a target. Theming comes after both.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.view = this
        presenter.onStart()
        setDesign()
    }

    /**
     * Applies the theme colours to the static views. Calls without ?. require the view to exist in
     * the layout; if it is missing, findViewById returns null and the call throws. Calls with ?.
     * just skip a missing view.
     */
    private fun setDesign() {
        // Text colour for the settings button is derived from the button text colour via
        // transparentColor90. changeCameraPermissionLayoutVisibility(true) later overwrites it
        // with the plain button text colour.
        requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings)?.setTextColor(
            ColorTransparentUtils.transparentColor90(
                ColorUtils.getHex(
                    ThemeInstance.theme.primaryButtonTextColor
                )
            )
        )

        // SRC_IN keeps the icon's shape and paints its opaque pixels with the button background
        // colour.
        requireView().findViewById<AppCompatImageView>(R.id.ivTask).setColorFilter(
            ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
            PorterDuff.Mode.SRC_IN
        )

        // A single tinted drawable instance is shared by all three checklist rows below. context!!
        // throws if the fragment is detached, which cannot be the case inside onActivityCreated.
        val doneIcon =
            AppCompatResources.getDrawable(context!!, R.drawable.ic_done).apply {
                addTint(
                    ColorUtils.getHex(ThemeInstance.theme.successColor),
                    true
                )
            }

        // The layout direction decides which side of each checklist row gets the done icon.
        val isRTL = presenter.isRTL()
        setDoneIcon(requireView().findViewById(R.id.tvFaceInFrame), isRTL, doneIcon)
        setDoneIcon(requireView().findViewById(R.id.tvOnlyYouInFrame), isRTL, doneIcon)
        setDoneIcon(requireView().findViewById(R.id.tvFaceIsWellLit), isRTL, doneIcon)

        requireView().findViewById<AppCompatImageView>(R.id.ivStatusDialogAccept).setColorFilter(
            ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
            PorterDuff.Mode.SRC_IN
        )

        requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription)
            ?.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))

        // Tints the settings button's existing background drawable instead of replacing it, so the
        // button keeps its shape.
        requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings)?.background?.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
                BlendModeCompat.SRC_IN
            )

        // The info dialog's accept button is a gradient image that is tinted here to the primary
        // button colour.
        requireView().findViewById<AppCompatImageView>(R.id.ivInfoDialogAccept)
            .setImageDrawable(
                AppCompatResources.getDrawable(
                    context!!,
                    R.drawable.ic_btn_main_gradient_short
                ).apply {
                    addTint(
                        ColorUtils.getHex(
                            ThemeInstance.theme.primaryButtonBackgroundColor
                        ), true
                    )
                }
            )

        requireView().findViewById<AppCompatTextView>(R.id.tvInfoDialogAccept)?.setTextColor(
            ColorUtils.parse(
                ThemeInstance.theme.primaryButtonTextColor
            )
        )

        (requireView().findViewById<ConstraintLayout>(R.id.livenessInfoDialogConstraint)?.background)?.setTint(
            ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor)
        )

        (requireView().findViewById<ConstraintLayout>(R.id.livenessCheckStatusDialogConstraint)?.background)?.setTint(
            ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor)
        )

        (requireView().findViewById<ConstraintLayout>(R.id.livenessCommandDialogConstraint)?.background)?.setTint(
            ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor)
        )

        (requireView().findViewById<ConstraintLayout>(R.id.livenessTaskDialogConstraint)?.background)?.setTint(
            ColorUtils.parse(ThemeInstance.theme.cameraOverlayBackgroundColor)
        )

        // The title uses the primary text colour and the three checklist rows use the secondary
        // one.
        requireView().findViewById<AppCompatTextView>(R.id.tvLivenessTitle)
            .setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvFaceInFrame)
            .setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvOnlyYouInFrame)
            .setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvFaceIsWellLit)
            .setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
    }

    /**
     * Puts the icon at the end of the text for right-to-left layouts and at the start otherwise,
     * using the drawable's own size. A null view is ignored.
     */
    private fun setDoneIcon(view: AppCompatTextView?, rtl: Boolean, doneIcon: Drawable?) {
        if (rtl) {
            view?.setCompoundDrawablesWithIntrinsicBounds(null, null, doneIcon, null)
        } else {
            view?.setCompoundDrawablesWithIntrinsicBounds(doneIcon, null, null, null)
        }
    }

    /**
     * The permission check runs on every start. A user who comes back from system settings after
     * granting access therefore reaches initCamera without another prompt.
     */
    override fun onStart() {
        super.onStart()

        checkPermissionBeforeStartCamera()
    }

    /**
     * Fills the static info texts from Localization. Each view here is accessed without ?., so
     * each one must be in the layout.
     */
    override fun setTranslation() {
        requireView().findViewById<AppCompatTextView>(R.id.tvLivenessTitle)
            .text = Localization.translation(
            key = TranslationKey.LIVENESS_INFO_TITLE
        )

        requireView().findViewById<AppCompatTextView>(R.id.tvFaceInFrame)
            .text = Localization.translation(
            key = TranslationKey.LIVENESS_INFO_FACEINFRAME
        )

        requireView().findViewById<AppCompatTextView>(R.id.tvOnlyYouInFrame)
            .text = Localization.translation(
            key = TranslationKey.LIVENESS_INFO_ALONE
        )

        requireView().findViewById<AppCompatTextView>(R.id.tvFaceIsWellLit)
            .text = Localization.translation(
            key = TranslationKey.LIVENESS_INFO_WELLLIT
        )

        requireView().findViewById<AppCompatTextView>(R.id.tvInfoDialogAccept)
            .text = Localization.translation(
            key = TranslationKey.LIVENESS_PREPARATIONS_NEXT_MOBILE
        )
    }

    /**
     * true shows the no-camera-access panel with translated texts and theme colours, and routes
     * the settings button to the presenter. false hides the panel and removes the click listener,
     * so a hidden button cannot trigger the presenter.
     */
    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        if (visibility) {
            requireView().findViewById<View>(R.id.clCameraPermission).show()
            requireView().findViewById<AppCompatTextView>(R.id.tvPermision)
                .text = Localization.translation(TranslationKey.ERRORS_SHARED_NOACCESSTOCAMERA)
            requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription)
                .text = Localization.translation(
                key = TranslationKey.GLOBAL_SHARED_ACCESSTOCAMERADESCRIPTION_MOBILE
            )
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings)
                .text = Localization.translation(
                key = TranslationKey.GLOBAL_SHARED_GOTOSETTINGS_MOBILE
            )

            requireView().findViewById<AppCompatTextView>(R.id.tvPermision)
                .setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
            requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription).setTextColor(
                ColorUtils.parse(ThemeInstance.theme.secondaryTextColor)
            )
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings).setTextColor(
                ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor)
            )
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings).setBackgroundColor(
                ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor)
            )
            requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission)
                .setBackgroundColor(
                    ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor)
                )

            // The listener is attached again on every true call, replacing any earlier one, so a
            // single click calls the presenter once.
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings)
                        .setOnClickListener {
                            presenter.onClickToGoSettings()
                        }

        } else {
            requireView().findViewById<View>(R.id.clCameraPermission).gone()
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings)
                .setOnClickListener(null)
        }
    }

    /**
     * Opens the system details screen for this app, built from a "package" scheme URI with the
     * host package name. activity!! throws if the fragment is detached.
     */
    override fun openAppSettings() {
        startActivity(
            Intent()
                .apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", activity!!.packageName, null)
                }
        )
    }

    /**
     * The info dialog is only shown when neither the status dialog nor the command dialog is on
     * screen, so it never covers a result or a prompt.
     */
    override fun showLivenessInfoDialog() {
        if (!requireView().findViewById<View>(R.id.frameLivenessCheckStatusDialog).isVisible &&
            !requireView().findViewById<View>(R.id.frameLivenessCommandDialog).isVisible
        ) {
            requireView().findViewById<View>(R.id.frameLivenessInfoDialog).show()

            // Accepting hides the dialog, tells the presenter, and only then registers the frame
            // processor. Camera frames reach the presenter only after this click.
            requireView().findViewById<AppCompatImageView>(R.id.ivInfoDialogAccept)
                .setOnClickListener {
                    requireView().findViewById<View>(R.id.frameLivenessInfoDialog).gone()
                    presenter.onClickStatusInfoDialog()

                    // Captured by the processor lambda and starts at 0, so the first frame passes
                    // the 75 ms check as long as its timestamp is at least 75.
                    var frameTime: Long = 0
                    requireView().findViewById<CameraView>(R.id.camera).addFrameProcessor {
                        // Throttles on frame timestamps: a frame is handled only when at least 75
                        // ms have passed since the last handled one, so at most about 13 frames
                        // per second reach the presenter, e.g. at 30 fps roughly every third
                        // frame. The check and the new timestamp go under one lock, since the
                        // executor threads run this processor at once.
                        if (synchronized(this) { (it.time - frameTime >= 75).also { due -> if (due) frameTime = it.time } }) {

                            // Pipeline for one frame: raw NV21 bytes are wrapped as a YuvImage,
                            // encoded to JPEG, decoded to a Bitmap, scaled, rotated and mirrored,
                            // then re-encoded to JPEG for the presenter.
                            val frameSize = it.size
                            // NV21 byte data as delivered by the Camera1 engine chosen in
                            // initCamera. The library reuses the frame after the processor
                            // returns, so everything below runs synchronously.
                            val frame = it.getData<ByteArray>()
                            val rawImage =
                                YuvImage(frame, ImageFormat.NV21, frameSize.width, frameSize.height, null)
                            val jpegStream = ByteArrayOutputStream()
                            // Encodes the full frame at quality 100, so the only lossy step that
                            // matters is the final encode at 75.
                            rawImage.compressToJpeg(
                                Rect(0, 0, frameSize.width, frameSize.height),
                                100,
                                jpegStream
                            )

                            val jpegByteArray = jpegStream.toByteArray()
                            val originalBitmap =
                                BitmapFactory.decodeByteArray(jpegByteArray, 0, jpegByteArray.size)

                            // run makes the BitmapUtil extensions available on the bitmap. The 270
                            // degree rotation and the mirror are applied in that order to the
                            // scaled bitmap.
                            val image = BitmapUtil.run {
                                originalBitmap.scale().rotate(270F).mirrorImage()
                            }

                            // Sends the re-encoded bytes to the presenter from the frame
                            // processing thread, not from the UI thread.
                            presenter.sendFrame(
                                ByteArrayOutputStream().apply {
                                    image.compress(
                                        Bitmap.CompressFormat.JPEG,
                                        75,
                                        this
                                    )
                                }.toByteArray()
                            )
                        }
                    }
                }
        }
    }

    /**
     * Success result: a done icon in the success colour, a finish button, and a press that goes to
     * onClickStatusOkDialog.
     */
    override fun showLivenessCheckStatusOk() {
        showLivenessStatusDialog(
            image = R.drawable.ic_done_empty,
            imageColor = ColorUtils.parse(ThemeInstance.theme.successColor),
            title = Localization.translation(
                TranslationKey.GLOBAL_SHARED_WELLDONE
            ),
            description = Localization.translation(
                TranslationKey.LIVENESS_SESSION_SUCCESS
            ),
            buttonTitle = Localization.translation(
                TranslationKey.GLOBAL_SHARED_FINISH
            ),
            onClick = {
                presenter.onClickStatusOkDialog()
            }
        )
    }

    /**
     * Error result: the caller's text is shown unchanged under a translated title, with the icon
     * in the error colour.
     */
    override fun showLivenessCheckStatusError(text: String) {
        showLivenessStatusDialog(
            image = R.drawable.ic_cross,
            imageColor = ColorUtils.parse(ThemeInstance.theme.errorColor),
            title = Localization.translation(
                TranslationKey.GLOBAL_SHARED_ERROR
            ),
            description = text,
            buttonTitle = Localization.translation(
                TranslationKey.GLOBAL_SHARED_OKGOTIT
            ),
            onClick = {
                presenter.onClickStatusErrorDialog()
            }
        )
    }

    /**
     * Warning: the same status dialog as the error, but in the warning colour, and the press goes
     * to onClickStatusWarningDialog.
     */
    override fun showLivenessWarning(text: String) {
        showLivenessStatusDialog(
            image = R.drawable.ic_warning,
            imageColor = ColorUtils.parse(ThemeInstance.theme.warningColor),
            title = Localization.translation(
                TranslationKey.GLOBAL_SESSION_WARNING
            ),
            description = text,
            buttonTitle = Localization.translation(
                TranslationKey.GLOBAL_SHARED_OKGOTIT
            ),
            onClick = {
                presenter.onClickStatusWarningDialog()
            }
        )
    }

    /**
     * For example, detected "smile" and task "turnLeft" give the follow-instructions text, then
     * the detected-task label with the smile name, then the expected-task label with the turn-left
     * name, each after a newline and a space. The combined text is then shown as a normal warning.
     */
    override fun showLivenessWarningOtherAction(detected: String, task: String) {
        // Builds three lines: a generic instruction, the detected action, and the expected action.
        // Each action name goes through getTaskName so the raw task codes become localized
        // names.
        val warning = Localization.translation(
            TranslationKey.LIVENESS_ERRORS_FOLLOWINSTRUCTIONS
        ) +
                "\n " +
                Localization.translation(
                    TranslationKey.LIVENESS_SESSION_DETECTEDTASK
                ) +
                " ${getTaskName(detected)}" +
                "\n " +
                Localization.translation(
                    TranslationKey.LIVENESS_SESSION_EXPECTEDTASK
                ) +
                " ${getTaskName(task)}"
        showLivenessWarning(warning)
    }

    /**
     * Maps task codes to translated action names with an exact, case-sensitive match. Any unknown
     * code falls through unchanged, so "blink" would be shown as "blink". The mapping also covers
     * leanForward and leanBack, which have no command method in this class.
     */
    private fun getTaskName(task: String): String {
        return when (task) {
            "tiltLeft" -> {
                Localization.translation(
                    TranslationKey.LIVENESS_ACTIONS_TILTLEFTACTIONNAME
                )
            }
            "tiltRight" -> {
                Localization.translation(
                    TranslationKey.LIVENESS_ACTIONS_TILTRIGHTACTIONNAME
                )
            }
            "closeAnyEye" -> {
                Localization.translation(TranslationKey.LIVENESS_ACTIONS_CLOSEANYEYEACTIONNAME)
            }
            "closeEyes" -> {
                Localization.translation(TranslationKey.LIVENESS_ACTIONS_CLOSEEYESACTIONNAME)
            }
            "turnRight" -> {
                Localization.translation(TranslationKey.LIVENESS_ACTIONS_TURNRIGHTACTIONNAME)
            }
            "turnLeft" -> {
                Localization.translation(TranslationKey.LIVENESS_ACTIONS_TURNLEFTACTIONNAME)
            }
            "smile" -> {
                Localization.translation(TranslationKey.LIVENESS_ACTIONS_SMILEACTIONNAME)
            }
            "leanForward" -> {
                Localization.translation(TranslationKey.LIVENESS_ACTIONS_LEANFORWARDACTIONNAME)
            }
            "leanBack" -> {
                Localization.translation(TranslationKey.LIVENESS_ACTIONS_LEANBACKACTIONNAME)
            }
            else -> {
                task
            }
        }
    }

    /**
     * Shared builder for the success, error and warning dialogs. It runs on the UI thread, hides
     * the info dialog, and fills the icon, texts and colours. The accept button first hides the
     * dialog and then runs onClick, so the callback sees the dialog already gone.
     */
    private fun showLivenessStatusDialog(
        image: Int,
        imageColor: Int,
        title: String,
        description: String,
        buttonTitle: String,
        onClick: () -> Unit
    ) {
        requireActivity().runOnUiThread {
            // Uses view?. rather than requireView. A call that arrives after the fragment's view
            // is destroyed, for example one posted from a frame thread, therefore does nothing
            // instead of throwing.
            if (view?.findViewById<View>(R.id.frameLivenessCheckStatusDialog) != null) {
                requireView().findViewById<FrameLayout>(R.id.frameLivenessInfoDialog)?.gone()
                requireView().findViewById<View>(R.id.frameLivenessCheckStatusDialog).show()

                requireView().findViewById<AppCompatImageView>(R.id.ivStatus)
                    ?.setImageResource(image)
                // The tint goes on the icon's background drawable. The image set just above keeps
                // its own colours.
                requireView().findViewById<AppCompatImageView>(R.id.ivStatus)?.background?.colorFilter =
                    PorterDuffColorFilter(
                        imageColor,
                        PorterDuff.Mode.SRC_IN
                    )
                requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text = title
                requireView().findViewById<AppCompatTextView>(R.id.tvDescription).text =
                    description
                requireView().findViewById<AppCompatTextView>(R.id.tvStatusDialogAccept).text =
                    buttonTitle

                requireView().findViewById<AppCompatTextView>(R.id.tvDescription)
                    .setTextColor(
                        ColorUtils.parse(
                            ThemeInstance.theme.secondaryTextColor
                        )
                    )
                requireView().findViewById<AppCompatTextView>(R.id.tvTitle)
                    .setTextColor(
                        ColorUtils.parse(
                            ThemeInstance.theme.primaryTextColor
                        )
                    )
                requireView().findViewById<AppCompatTextView>(R.id.tvStatusDialogAccept)
                    .setTextColor(
                        ColorUtils.parse(
                            ThemeInstance.theme.primaryButtonTextColor
                        )
                    )

                requireView().findViewById<ConstraintLayout>(R.id.livenessCheckStatusDialogConstraint)?.background?.colorFilter =
                    PorterDuffColorFilter(
                        ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor),
                        PorterDuff.Mode.SRC_IN
                    )

                // Each call replaces the listener, so only the onClick from the most recent dialog
                // runs.
                requireView().findViewById<AppCompatImageView>(R.id.ivStatusDialogAccept)
                    .setOnClickListener {
                        requireView().findViewById<FrameLayout>(R.id.frameLivenessCheckStatusDialog)
                            .gone()
                        onClick.invoke()
                    }
            }
        }
    }

    /**
     * Feedback for a completed task. It hides the info and task dialogs, shows the command dialog
     * with a success icon, and vibrates for 150 ms. Unlike updateLivenessCommand, it uses
     * requireView, which throws if the view has already been destroyed.
     */
    override fun showLivenessCommandGood() {
        requireActivity().runOnUiThread {
            requireView().findViewById<FrameLayout>(R.id.frameLivenessInfoDialog)?.gone()
            requireView().findViewById<FrameLayout>(R.id.frameLivenessTaskDialog)?.gone()
            requireView().findViewById<FrameLayout>(R.id.frameLivenessCommandDialog)?.show()

            val doneStrings = arrayOf(
                Localization.translation(
                    TranslationKey.GLOBAL_SHARED_WELLDONE
                ),
                Localization.translation(
                    TranslationKey.LIVENESS_SESSION_TASKCOMPLETE
                )
            )

            // random() picks one of the two texts on each call, so repeated successes do not
            // always read the same.
            requireView().findViewById<AppCompatTextView>(R.id.tvCommand)?.text = doneStrings.random()
            requireView().findViewById<AppCompatTextView>(R.id.tvCommand)
                .setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
            requireView().findViewById<AppCompatImageView>(R.id.ivCommand)?.background?.colorFilter =
                PorterDuffColorFilter(
                    ColorUtils.parse(ThemeInstance.theme.successColor),
                    PorterDuff.Mode.SRC_IN
                )
            requireView().findViewById<AppCompatImageView>(R.id.ivCommand)
                ?.setImageResource(R.drawable.ic_done_empty)

            (requireView().findViewById<ConstraintLayout>(R.id.livenessCommandDialogConstraint)?.background)?.setTint(
                ColorUtils.parse(
                    ThemeInstance.theme.primaryBackgroundColor
                )
            )

            (requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).apply {
                // VibrationEffect only exists from API 26. Older devices use the deprecated call
                // that takes a duration, with the same 150 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) vibrate(
                    VibrationEffect.createOneShot(
                        150,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
                else vibrate(150)
            }
        }
    }

    /**
     * The text is already translated and goes straight into the TextView.
     */
    private fun updateLivenessCommand(text: String, taskImageId: Int) {
        // Shows the task dialog and hides the command and info dialogs. The task dialog and
        // command dialog therefore replace each other: showLivenessCommandGood does the reverse.
        // Every access uses view?., so a late call after the view is destroyed does nothing.
        requireActivity().runOnUiThread {
            view?.findViewById<FrameLayout>(R.id.frameLivenessCommandDialog)?.gone()
            view?.findViewById<FrameLayout>(R.id.frameLivenessInfoDialog)?.gone()
            view?.findViewById<FrameLayout>(R.id.frameLivenessTaskDialog)?.show()

            view?.findViewById<AppCompatImageView>(R.id.ivTask)
                ?.setImageResource(taskImageId)
            view?.findViewById<AppCompatTextView>(R.id.tvTask)?.text = text
            view?.findViewById<AppCompatTextView>(R.id.tvTask)
                ?.setTextColor(ColorUtils.parse(ThemeInstance.theme.cameraOverlayTextColor))

            // Tints the task icon's drawable to the overlay text colour each time a new icon is
            // set.
            view?.findViewById<AppCompatImageView>(R.id.ivTask)?.drawable?.setTint(
                ColorUtils.parse(
                    ThemeInstance.theme.cameraOverlayTextColor
                )
            )
        }
    }

    /**
     * Each command method pairs one translated instruction with its icon. All of them go through
     * updateLivenessCommand, so they are safe to call from any thread.
     */
    override fun showLivenessCommandSmile() {
        updateLivenessCommand(
            Localization.translation(
                TranslationKey.LIVENESS_ACTIONS_SMILECOMMAND
            ),
            R.drawable.ic_smile
        )
    }

    override fun showLivenessCommandCloseEyes() {
        updateLivenessCommand(
            Localization.translation(
                TranslationKey.LIVENESS_ACTIONS_CLOSEEYESCOMMAND
            ),
            R.drawable.ic_close_eye
        )
    }

    override fun showLivenessCommandTurnRight() {
        updateLivenessCommand(
            Localization.translation(
                TranslationKey.LIVENESS_ACTIONS_TURNRIGHTCOMMAND
            ),
            R.drawable.ic_turn_right
        )
    }

    override fun showLivenessCommandTurnLeft() {
        updateLivenessCommand(
            Localization.translation(
                TranslationKey.LIVENESS_ACTIONS_TURNLEFTCOMMAND
            ),
            R.drawable.ic_turn_left
        )
    }

    /**
     * The close-any-eye command uses the left-eye icon.
     */
    override fun showLivenessCommandCloseAnyEyes() {
        updateLivenessCommand(
            Localization.translation(
                TranslationKey.LIVENESS_ACTIONS_CLOSEANYEYECOMMAND
            ),
            R.drawable.ic_liveness_close_left_eye
        )
    }

    /**
     * Hides both prompt dialogs using hide rather than gone. The info and status dialogs are not
     * touched.
     */
    override fun hideLivenessCommandDialog() {
        requireActivity().runOnUiThread {
            view?.findViewById<FrameLayout>(R.id.frameLivenessTaskDialog)?.hide()
            view?.findViewById<FrameLayout>(R.id.frameLivenessCommandDialog)?.hide()
        }
    }

    /**
     * Hides the status dialog. That same frame also hosts the success and error results.
     */
    override fun hideLivenessWarning() {
        requireActivity().runOnUiThread {
            view?.findViewById<FrameLayout>(R.id.frameLivenessCheckStatusDialog)?.gone()
        }
    }

    /**
     * PermissionRequestFragment.Listener
     */

    override fun permissionGranted(permissionName: String) {
        // The camera is set up before the permission fragment is removed. The permission name is
        // not used.
        initCamera()
        removePermissionFragment()
    }

    override fun permissionDenied(messageDenied: String?) {
        // Leaves it to the presenter to decide what to show, then removes the permission fragment.
        presenter.permissionDenied()
        removePermissionFragment()
    }

    /**
     * Permissions
     */

    private fun checkPermissionBeforeStartCamera() {
        // Asks for permission only when it is not already granted. Otherwise the camera starts
        // straight away.
        if (checkIsNeedToShowCameraPermission()) {
            startPermissionFragment(Manifest.permission.CAMERA)
        } else {
            initCamera()
        }
    }

    /**
     * Hides the permission panel, configures the front camera, and tells the presenter to start
     * recognition. Because onStart may call this again, the configuration is reapplied on each
     * start while permission is held.
     */
    private fun initCamera() {
        changeCameraPermissionLayoutVisibility(false)

        requireView().findViewById<CameraView>(R.id.camera).apply {
            // Ties opening and closing the camera to the view lifecycle, so no manual start or
            // stop calls are needed.
            setLifecycleOwner(viewLifecycleOwner)

            // Four executor threads can run the frame processor at the same time, which is why its
            // timestamp check is under a lock. The pool holds up to five frames.
            setFrameProcessingExecutors(4)
            setFrameProcessingPoolSize(5)

            audio = Audio.OFF

            // Camera1 hands frames over as NV21 byte arrays, which the frame processor reads.
            engine = Engine.CAMERA1
            facing = Facing.FRONT
            // Frames are not adjusted to device orientation here. Turning the image is left to the
            // rotate and mirror steps in the frame processor.
            useDeviceOrientation = false

            // Tapping the preview triggers auto-focus.
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)

            mode = Mode.PICTURE

            preview = Preview.GL_SURFACE

            hdr = Hdr.ON
        }

        presenter.startRecognize()
    }

    /**
     * true means the camera permission is not granted yet. context!! throws if the fragment is
     * detached.
     */
    private fun checkIsNeedToShowCameraPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            context!!,
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * Adds the request fragment to the fragment_permission container under its TAG, which
     * removePermissionFragment later uses to find it. The permission travels in the "PERMISSION
     * NAME" argument, and the listener is set directly on the new instance.
     */
    private fun startPermissionFragment(permission: String) {
        PermissionRequestFragment().apply {
            mListener = this@LivenessFragment
            arguments = Bundle().apply {
                putString("PERMISSION NAME", permission)
            }
        }.also {
            fragmentManager!!
                .beginTransaction()
                .add(R.id.fragment_permission, it, PermissionRequestFragment.TAG)
                .commit()
        }
    }

    /**
     * Does nothing when no fragment with the tag exists. commit throws IllegalStateException once
     * the state has been saved; that case is only logged, and the fragment stays in place.
     */
    private fun removePermissionFragment() =
        fragmentManager!!.findFragmentByTag(PermissionRequestFragment.TAG)?.let {
            try {
                fragmentManager!!
                    .beginTransaction()
                    .remove(it)
                    .commit()
            } catch (e: IllegalStateException) {
                Log.e(TAG, e.toString())
            }
        }
}
