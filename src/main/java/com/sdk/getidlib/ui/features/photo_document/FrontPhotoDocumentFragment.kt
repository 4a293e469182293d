/*
 * Front-side photo document screen: reuses PhotoDocumentFragment with the front-side presenter,
 * lazily taken from the SDK's DI container on first access.
 */
package com.sdk.getidlib.ui.features.photo_document

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.photo_document.FrontPhotoDocumentPresenter

internal class FrontPhotoDocumentFragment : PhotoDocumentFragment() {

    override val presenter: FrontPhotoDocumentPresenter by lazy { GetIDSDK.di!!.presentation.frontPhotoDocument() }
}
