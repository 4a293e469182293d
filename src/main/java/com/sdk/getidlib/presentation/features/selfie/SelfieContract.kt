/*
 * Declares the selfie screen's camera actions, preview and flash, and what its presenter handles:
 * the taken picture, retake, use and a denied camera permission.
 */
package com.sdk.getidlib.presentation.features.selfie

import android.content.Context
import android.graphics.Bitmap
import com.sdk.getidlib.presentation.global.BaseContract

/**
 * Contract between the selfie camera screen and its presenter.
 */
interface SelfieContract {
    interface View : BaseContract.View {
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun changePreviewVisibility(visibility: Boolean)
        fun openAppSettings()
        fun takePicture()
        fun takeVideo()
        fun stopVideo()
        fun blink()
        fun showPreviewPicture(image: Bitmap)
        fun captureButtonAvailable()
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * True from the use click until the selfie check answers.
         */
        val isRequestInProgress: Boolean

        /**
         * image is null when the capture failed; the presenter then makes the capture button
         * available again.
         */
        fun onPictureTaken(image: Bitmap?, context: Context)
        fun permissionDenied()
        fun onClickToGoSettings()
        fun onCaptureClicked()
        fun onRetakeClicked()
        fun onUsePhotoClicked()
        fun isRTL(): Boolean
    }
}
