/*
 * Guideline presenter for the back-guide screen: the base class handles the toolbar, RTL lookup
 * and recoloring, while this class sets its flow key, event name and photo title, and opens back
 * photo capture when the user agrees.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository

class BackPhotoGuidelinePresenter(documentTypeRepository: DocumentTypeRepository) :
    BaseGuidelinePresenter(documentTypeRepository) {

    override var flowScreen: String? = Screens.BackGuideline.screenKey
    override var eventScreenName: String? = "back-guide"
    override var titleScreen: String =
        Localization.translation(TranslationKey.DOCUMENT_SHARED_DOCUMENTPHOTO)

    override fun clickAgree() {
        navigateTo(Screens.BackPhotoDocument)
    }
}
