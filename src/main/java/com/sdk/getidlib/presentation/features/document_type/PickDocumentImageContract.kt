/*
 * Declares the view and presenter pair for picking a document image, with one call that opens the
 * image library and one that opens the camera.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.presentation.global.BaseContract

interface PickDocumentImageContract {

    interface View : BaseContract.View

    interface Presenter : BaseContract.Presenter<View> {
        fun showDocumentImageLibrary()
        fun showDocumentImageCamera()
    }
}
