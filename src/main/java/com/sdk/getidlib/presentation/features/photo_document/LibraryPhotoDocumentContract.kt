/*
 * Declares the view and presenter contracts for the library document-photo screen. The view
 * exposes camera-permission and preview visibility, separate front and back previews, the
 * accept-button state and error dialogs; the presenter reacts to permission denial and the
 * settings action, saves images tagged with an integer type, and answers isMrzRequired,
 * request-progress and RTL queries. Unlike PhotoDocumentContract it has no capture or blink calls.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap

import com.sdk.getidlib.presentation.global.BaseContract

internal interface LibraryPhotoDocumentContract {
    interface View : BaseContract.View {
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun changePreviewVisibility(visibility: Boolean)
        fun openAppSettings()
        fun setDocState(docState: DocumentState)
        fun changeAcceptButtonState(acceptButtonEnabled: Boolean)
        fun showFrontPreview(
            bitmap: Bitmap,
            isSingleImage: Boolean
        )

        fun showBackPreview(bitmap: Bitmap)
        fun clearPreview(
            isFrontPreview: Boolean
        )
        fun showErrorDialog(header:String,description:String)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun permissionDenied()
        fun onClickToGoSettings()
        /**
         * Takes no argument, unlike the view's changeAcceptButtonState, so the presenter works out
         * the enabled value itself.
         */
        fun changeAcceptButtonState()
        fun isMrzRequired():Boolean
        fun saveImage(image: Bitmap, requireContext: Context, imageType: Int)
        fun isRequestInProgress():Boolean
        fun isRTL(): Boolean
    }
}
