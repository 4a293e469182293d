/*
 * Final thank-you screen. The presenter fills the title, description and button text through the
 * View callbacks, and the current theme colours the text and the done button. Tapping done asks
 * the presenter to finish the SDK.
 */
package com.sdk.getidlib.ui.features.thank_you

import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.thank_you.ThankYouContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import kotlinx.android.synthetic.main.fragment_thank_you.*

class ThankYouFragment : BaseFragment<ThankYouContract.Presenter>(), ThankYouContract.View {

    override val layoutRes = R.layout.fragment_thank_you

    // Resolved on first access. The `!!` throws if the SDK's DI container has not been set up.
    override val presenter: ThankYouContract.Presenter by lazy { GetIDSDK.di!!.presentation.thankYou() }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setViews()
        // The view is attached before onStart, so any View calls the presenter makes from onStart
        // reach this fragment.
        presenter.view = this
        presenter.onStart()
        // Theme colours are applied after onStart and override only colours, never the texts the
        // presenter set.
        setDesign()
    }

    private fun setDesign() {
        tvTitle.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
        tvShortDescription.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
        btn_done.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
        changeAcceptBackground()
    }


    private fun setViews() {
        btn_done.setOnClickListener {
            presenter.finishSdk()
        }
    }

    override fun setAgreeButtonTitle(title: String) {
        btn_done.text = title
    }

    override fun showTitle(title: String) {
        tvTitle.text = title
    }

    override fun showDetailsText(detailsText: String) {
        tvShortDescription.text = detailsText
    }

    private fun changeAcceptBackground() {
        // `context!!` throws if the fragment is no longer attached.
        val gradient = AppCompatResources.getDrawable(context!!, R.drawable.ic_btn_main_gradient)
        // The theme's button background colour is converted to hex before being applied as a tint
        // to the gradient.
        gradient.addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), true)
        btn_done.background = gradient
    }

    // These writes go to the same TextViews as showTitle and showDetailsText, so whichever runs
    // last sets the visible text.
    override fun setTranslation() {
        tvTitle.text = Localization.translation(TranslationKey.THANKS__HEADER)
        tvShortDescription.text = Localization.translation(TranslationKey.THANKS__DESCRIPTION)
    }
}
