/*
 * Function object that returns the document-type presenter from the SDK's di container.
 */
package com.sdk.getidlib.ui.features.document_type

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.document_type.ChoosingDocumentTypeContract

internal object ChoosingDocumentTypePresenterProvider : () -> ChoosingDocumentTypeContract.Presenter {

    override fun invoke(): ChoosingDocumentTypeContract.Presenter {
        // The !! throws NullPointerException if GetIDSDK.di has not been set.
        return GetIDSDK.di!!.presentation.choosingDocumentType()
    }
}
