/*
 * Guideline presenter for selfies: it shows the selfie header as its title. Unlike the document
 * guidelines, it does not name the screen that follows agreement and leaves that choice to the
 * inherited flow navigation.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository

class SelfieGuidelinePresenter(documentTypeRepository: DocumentTypeRepository) :
    BaseGuidelinePresenter(documentTypeRepository) {

    override var flowScreen: String? = Screens.SelfieGuideline.screenKey
    override var eventScreenName: String? = "selfie-guide"
    override var titleScreen: String = Localization.translation(TranslationKey.SELFIE_SHARED_HEADER)

    override fun clickAgree() {
        navigateToNextFlowScreen()
    }

}
