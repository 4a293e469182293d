/*
 * Guideline presenter for the single-guide screen. It differs from the front guideline only in its
 * flow key and event name, and it also opens front photo capture when the user agrees.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository

class PassportGuidelinePresenter(documentTypeRepository: DocumentTypeRepository) :
    BaseGuidelinePresenter(documentTypeRepository) {

    override var flowScreen: String? = Screens.PassportGuideline.screenKey
    override var eventScreenName: String? = "single-guide"
    override var titleScreen: String =
        Localization.translation(TranslationKey.DOCUMENT_SHARED_DOCUMENTPHOTO)

    override fun clickAgree() {
        navigateTo(Screens.FrontPhotoDocument)
    }
}
