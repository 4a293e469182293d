/*
 * Factory function object: each time it is invoked, it asks the SDK's DI container for the library
 * photo document presenter, and throws if the container is unset.
 */
package com.sdk.getidlib.ui.features.photo_document

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.photo_document.LibraryPhotoDocumentContract

internal object LibraryDocumentPresenterFactory : () -> LibraryPhotoDocumentContract.Presenter {

    override operator fun invoke(): LibraryPhotoDocumentContract.Presenter =
            GetIDSDK.di!!.presentation.libraryPhotoDocument()
}
