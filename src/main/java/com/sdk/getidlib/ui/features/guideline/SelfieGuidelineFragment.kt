/*
 * Fills the shared guideline screen for a selfie: the selfie SVG asset, a selfie header, and an
 * agree action forwarded to the selfie guideline presenter.
 */
package com.sdk.getidlib.ui.features.guideline

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.config.GetIDSDK

internal class SelfieGuidelineFragment : BaseGuidelineFragment() {

    /**
     * Created lazily; the !! throws if the SDK container is unset.
     */
    override val presenter by lazy { GetIDSDK.di!!.presentation.selfieGuideline() }

    override fun getSvg() = "selfie-mobile.svg"

    /**
     * Four selfie rules take the place of the document rules that the other guideline screens
     * show, in this display order.
     */
    override fun getRules() = listOf(
        Localization.translation(TranslationKey.SELFIE_RULES_AVOIDCOUNTERLIGHT),
        Localization.translation(TranslationKey.SELFIE_RULES_BEALONE),
        Localization.translation(TranslationKey.SELFIE_RULES_GOODLIGHTNING),
        Localization.translation(TranslationKey.SELFIE_RULES_LOOKSTRAIGHT)
    )

    override fun getTitle() = Localization.translation(TranslationKey.SELFIE_SHARED_HEADER)

    override fun setTranslation() {}

    override fun clickAgree() {
        presenter.clickAgree()
    }
}
