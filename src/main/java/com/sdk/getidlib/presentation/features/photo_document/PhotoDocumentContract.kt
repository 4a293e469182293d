/*
 * Declares the view and presenter contracts of the camera document-photo screen, partly
 * implemented by BasePhotoDocumentPresenter. Capture runs from onCaptureClicked through the view's
 * takePicture and blink to onPictureTaken, which leads to showPreviewPicture; retake, use-photo
 * and request-progress handling are left to concrete presenters.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap

import com.sdk.getidlib.presentation.global.BaseContract

internal interface PhotoDocumentContract {
    interface View : BaseContract.View {
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun changePreviewVisibility(visibility: Boolean)
        fun openAppSettings()
        fun takePicture()
        fun blink()
        fun showPreviewPicture(image: Bitmap)
        fun showErrorDialog(title:String,description:String)
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * The image is nullable; BasePhotoDocumentPresenter then skips saving and preview but
         * still hides loading.
         */
        fun onPictureTaken(image: Bitmap?, context: Context)
        fun permissionDenied()
        fun onClickToGoSettings()
        fun onCaptureClicked()
        fun onRetakeClicked()
        fun onUsePhotoClicked()
        fun isPrefillRequired(): Boolean
        fun isRequestInProgress(): Boolean
        fun isRTL(): Boolean
        fun isSwitchShapeAllowed(): Boolean
    }
}
