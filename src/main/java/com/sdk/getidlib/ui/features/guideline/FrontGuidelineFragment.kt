/*
 * Fills the shared guideline screen for an ID card's front side: the SVG asset name, the same four
 * document rules as the back screen, the front header, and an agree action forwarded to the
 * front-photo guideline presenter.
 */
package com.sdk.getidlib.ui.features.guideline

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.config.GetIDSDK

internal class FrontGuidelineFragment : BaseGuidelineFragment() {

    /**
     * Created on first access during setViews; the !! throws if the SDK container is unset.
     */
    override val presenter by lazy { GetIDSDK.di!!.presentation.frontPhotoGuideline() }

    override fun getSvg() = "id-card-front-mobile.svg"

    override fun getRules() = listOf(
        Localization.translation(TranslationKey.DOCUMENT_RULES_AVOIDGLARE),
        Localization.translation(TranslationKey.DOCUMENT_RULES_CORNERSVISIBLE),
        Localization.translation(TranslationKey.DOCUMENT_RULES_DONOTCOVERDATA),
        Localization.translation(TranslationKey.DOCUMENT_RULES_INFOCUS),
    )

    override fun getTitle() = Localization.translation(TranslationKey.DOCUMENT_SHARED_FRONTHEADER_MOBILE)

    override fun setTranslation() {}

    override fun clickAgree() {
        presenter.clickAgree()
    }
}
