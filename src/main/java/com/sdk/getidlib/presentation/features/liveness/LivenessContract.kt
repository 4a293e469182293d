/*
 * Declares what the liveness screen must show (the info dialog, each task command, warnings and
 * the final OK or error status) and what its presenter must handle: starting recognition, camera
 * frames, dialog clicks and a denied camera permission.
 */
package com.sdk.getidlib.presentation.features.liveness

import com.sdk.getidlib.presentation.global.BaseContract

/**
 * Contract between the liveness camera screen and its presenter.
 */
interface LivenessContract {
    interface View : BaseContract.View {
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun openAppSettings()
        fun showLivenessInfoDialog()
        fun showLivenessCheckStatusOk()
        fun showLivenessCheckStatusError(text: String)
        fun showLivenessWarning(text: String)
        /**
         * detected is what the server saw and task is what it asked for, both taken from the
         * warning's otherAction.
         */
        fun showLivenessWarningOtherAction(detected: String, task: String)
        fun showLivenessCommandGood()
        fun showLivenessCommandSmile()
        fun showLivenessCommandCloseEyes()
        fun showLivenessCommandTurnRight()
        fun showLivenessCommandTurnLeft()
        fun showLivenessCommandCloseAnyEyes()
        fun hideLivenessCommandDialog()
        fun hideLivenessWarning()
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * In LivenessPresenter this registers the presenter for the server's answers and shows the
         * info dialog; the connection opens only after that dialog is clicked.
         */
        fun startRecognize()
        /**
         * Runs on a frame-processing thread, not the main thread.
         */
        fun sendFrame(data: ByteArray)
        fun onClickStatusInfoDialog()
        fun onClickStatusOkDialog()
        fun onClickStatusErrorDialog()
        fun onClickStatusWarningDialog()
        fun permissionDenied()
        fun onClickToGoSettings()
        fun isRTL(): Boolean
    }
}
