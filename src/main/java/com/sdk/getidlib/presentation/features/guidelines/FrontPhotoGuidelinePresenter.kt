/*
 * Guideline presenter that reports the front-or-single-guide event, shows the shared document
 * photo title and opens front photo capture when the user agrees. Everything else comes from the
 * base presenter.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository

class FrontPhotoGuidelinePresenter(documentTypeRepository: DocumentTypeRepository) :
    BaseGuidelinePresenter(documentTypeRepository) {

    override var flowScreen: String? = Screens.FrontGuideline.screenKey
    override var eventScreenName: String? = "front-or-single-guide"
    /**
     * The title is translated once, at construction, so it follows the language that is active at
     * that point.
     */
    override var titleScreen: String =
        Localization.translation(TranslationKey.DOCUMENT_SHARED_DOCUMENTPHOTO)

    override fun clickAgree() {
        navigateTo(Screens.FrontPhotoDocument)
    }
}
