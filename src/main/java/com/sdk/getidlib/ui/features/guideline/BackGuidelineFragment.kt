/*
 * Fills the shared guideline screen for an ID card's back side: the SVG asset name, four document
 * rules, the back header, and an agree action forwarded to the back-photo guideline presenter.
 */
package com.sdk.getidlib.ui.features.guideline

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.config.GetIDSDK

internal class BackGuidelineFragment : BaseGuidelineFragment() {

    /**
     * Created on first access, which happens during setViews; the !! throws if the SDK container
     * is not set.
     */
    override val presenter by lazy { GetIDSDK.di!!.presentation.backPhotoGuideline() }

    override fun clickAgree() {
        presenter.clickAgree()
    }

    override fun getSvg() = "id-card-back-mobile.svg"

    override fun getRules() = listOf(
        Localization.translation(TranslationKey.DOCUMENT_RULES_AVOIDGLARE),
        Localization.translation(TranslationKey.DOCUMENT_RULES_CORNERSVISIBLE),
        Localization.translation(TranslationKey.DOCUMENT_RULES_DONOTCOVERDATA),
        Localization.translation(TranslationKey.DOCUMENT_RULES_INFOCUS),
    )

    override fun getTitle() = Localization.translation(TranslationKey.DOCUMENT_SHARED_BACKHEADER_MOBILE)

    override fun setTranslation() {}
}
