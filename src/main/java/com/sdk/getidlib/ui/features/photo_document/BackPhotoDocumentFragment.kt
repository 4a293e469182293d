/*
 * Back-side photo document screen: reuses PhotoDocumentFragment and only swaps in the back-side
 * presenter, lazily resolved from the SDK's DI container.
 */
package com.sdk.getidlib.ui.features.photo_document

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.photo_document.BackPhotoDocumentPresenter

internal class BackPhotoDocumentFragment : PhotoDocumentFragment() {

    override val presenter: BackPhotoDocumentPresenter by lazy { GetIDSDK.di!!.presentation.backPhotoDocument() }
}
