/*
 * Factory for the pick-document-image presenter, passed to lazy() by PickDocumentImageFragment.
 */
package com.sdk.getidlib.ui.features.document_type

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.document_type.PickDocumentImageContract

internal object PickDocumentImagePresenterProvider : () -> PickDocumentImageContract.Presenter {

    override fun invoke(): PickDocumentImageContract.Presenter {
        // Throws NullPointerException if GetIDSDK.di is unset.
        return GetIDSDK.di!!.presentation.pickDocumentImage()
    }
}
