/*
 * Fills the shared guideline screen for a passport: the passport SVG asset, the four document
 * rules, the passport document-type name as the title, and an agree action forwarded to the
 * passport guideline presenter.
 */
package com.sdk.getidlib.ui.features.guideline

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.config.GetIDSDK

internal class PassportGuidelineFragment : BaseGuidelineFragment() {

    override val presenter by lazy { GetIDSDK.di!!.presentation.passportGuideline() }

    override fun getSvg() = "passport-mobile.svg"

    /**
     * Unlike the ID-card screens, the title is the document-type label and not a side-specific
     * header.
     */
    override fun getTitle(): String = Localization.translation(TranslationKey.DOCUMENT_TYPES_PASSPORT)

    override fun getRules() = listOf(
        Localization.translation(TranslationKey.DOCUMENT_RULES_AVOIDGLARE),
        Localization.translation(TranslationKey.DOCUMENT_RULES_CORNERSVISIBLE),
        Localization.translation(TranslationKey.DOCUMENT_RULES_DONOTCOVERDATA),
        Localization.translation(TranslationKey.DOCUMENT_RULES_INFOCUS),
    )

    override fun setTranslation() {}

    override fun clickAgree() {
        presenter.clickAgree()
    }
}
