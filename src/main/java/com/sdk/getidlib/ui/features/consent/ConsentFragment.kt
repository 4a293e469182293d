/*
 * Drives the data-processing consent screen as the view half of a presenter pair. It forwards
 * clicks to the presenter and shows the presenter's decisions about the checkbox and the accept
 * button. onActivityCreated sets things up in order: it hooks the listeners, attaches itself to
 * the presenter, starts the presenter, picks the layout direction and applies the theme colours.
 * setTranslation fills in the texts. It then turns the consent statement into a spannable string
 * whose terms-of-use and privacy-policy phrases become tappable spans that call the presenter.
 */
package com.sdk.getidlib.ui.features.consent

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.consent.ConsentContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils

import java.util.Locale

internal class ConsentFragment : BaseFragment<ConsentContract.Presenter>(), ConsentContract.View {

    /**
     * Resolved on first use; the !! throws a NullPointerException if the SDK's dependency
     * container is still null at that point.
     */
    override val presenter by lazy { GetIDSDK.di!!.presentation.consent() }

    override val layoutRes: Int = R.layout.fragment_data_processing_consent

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setViews()
        // The view is attached before onStart so that any calls the presenter makes on its view
        // from onStart reach this fragment.
        presenter.view = this
        presenter.onStart()
        // Both branches set the direction explicitly, so the root container follows the
        // presenter's RTL answer either way.
        if (presenter.isRTL()) {
            requireView().findViewById<ConstraintLayout>(R.id.consent_background).layoutDirection =
                View.LAYOUT_DIRECTION_RTL
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.consent_background).layoutDirection =
                View.LAYOUT_DIRECTION_LTR
        }
        setDesign()
    }

    private fun setDesign(){
        requireView().findViewById<ConstraintLayout>(R.id.consent_background).setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvScreen).setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvShortDescription).setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
        // tvConsent gets only a base colour here; its link phrases take the link colour from
        // ConsentClickableSpan instead.
        requireView().findViewById<AppCompatTextView>(R.id.tvConsent).setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
    }

    override fun setAgreeButtonTitle(title: String) {
        requireView().findViewById<AppCompatButton>(R.id.btn_agree).text = title
    }

    override fun changeConsentStateIcon(isChecked: Boolean) {
        val id = if (isChecked) R.drawable.ic_cb_main_active else R.drawable.ic_cb_main_inactive
        // The checked state picks both the drawable and the flag passed to addTint; the tint
        // colour comes from the theme's primary button background.
        val drawable = AppCompatResources.getDrawable(requireContext(), id).apply { addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), isChecked) }
        requireView().findViewById<AppCompatImageView>(R.id.ivConsent).setImageDrawable(drawable)
        requireView().findViewById<View>(R.id.ivConsentCheckMark).setVisibility(isChecked)
    }

    override fun changeAcceptButtonState(isChecked: Boolean) {
        changeAcceptBackground(isChecked)
        setBtnAcceptTextColor(isChecked)
        // A disabled button does not run its click listener, so onClickAgree can only fire after
        // the presenter has reported a checked state.
        requireView().findViewById<AppCompatButton>(R.id.btn_agree).isEnabled = isChecked
    }

    private fun setViews() {
        requireView().findViewById<AppCompatButton>(R.id.btn_agree).setOnClickListener { presenter.onClickAgree() }
        // The box image and the check mark image both call the same presenter toggle, so a tap on
        // either flips the consent state.
        requireView().findViewById<AppCompatImageView>(R.id.ivConsent).setOnClickListener { presenter.changeConsentState() }
        requireView().findViewById<AppCompatImageView>(R.id.ivConsentCheckMark).setOnClickListener { presenter.changeConsentState() }
    }

    private fun changeAcceptBackground(isChecked: Boolean) {
        val id =
            if (isChecked) R.drawable.ic_btn_main_gradient
            else R.drawable.ic_btn_main_gradient_alpha
        val drawable = AppCompatResources.getDrawable(requireContext(), id).apply { addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), isChecked) }
        requireView().findViewById<AppCompatButton>(R.id.btn_agree).background = drawable
    }

    private fun setBtnAcceptTextColor(isChecked: Boolean) {
        val textColor =
            if (isChecked) {
                ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor)
            } else {
                // The unchecked text colour is derived from the same theme hex through
                // transparentColor60 rather than parsed directly.
                ColorTransparentUtils.transparentColor60(ColorUtils.getHex(ThemeInstance.theme.primaryButtonTextColor))
            }

        context?. let {
            requireView().findViewById<AppCompatButton>(R.id.btn_agree).setTextColor(textColor)
        }
    }

    private fun setupClickableTextView() {
        val termsOfUseClick = initClickableSpan { presenter.onClickTermsOfUse() }
        val privacyPolicyClick = initClickableSpan { presenter.onClickPrivacyPolicy() }

        val text = Localization.translation(TranslationKey.CONSENT__CONSENTSTATEMENT)

        val textLinks = arrayOf(
            Localization.translation(TranslationKey.CONSENT__TERMSOFUSE),
            Localization.translation(TranslationKey.CONSENT__PRIVACYPOLICY)
        )

        // lookForAnEntry pairs spans with link texts by index, so these two arrays must keep the
        // same order and length; a shorter span array would throw an index error.
        val clickableSpans = arrayOf<ClickableSpan>(termsOfUseClick, privacyPolicyClick)
        makeLinks(text, textLinks, clickableSpans)
    }

    /**
     * With no action the span still draws as a link, but a tap on it does nothing.
     */
    private fun initClickableSpan(action: (() -> Unit)? = null): ConsentClickableSpan {
        return ConsentClickableSpan(action)
    }

    private fun makeLinks(
        text: String,
        textLinks: Array<String>,
        clickableSpans: Array<ClickableSpan>
    ) {
        val spannableString = lookForAnEntry(text, textLinks, clickableSpans)
        setSpannableText(spannableString)
    }

    // Attaches each span to the first case-insensitive occurrence of its link text.
    private fun lookForAnEntry(
        text: String,
        textLinks: Array<String>,
        clickableSpans: Array<ClickableSpan>
    ): SpannableString {
        val spannableString = SpannableString(text)
        for (i in textLinks.indices) {
            val clickableSpan = clickableSpans[i]
            val textLink = textLinks[i]
            val startIndexOfLink =
                text.lowercase(Locale.ROOT).indexOf(textLink.lowercase(Locale.ROOT))
            if (startIndexOfLink >= 0) {
                spannableString.setSpan(
                    clickableSpan,
                    startIndexOfLink,
                    startIndexOfLink + textLink.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannableString
    }

    private fun setSpannableText(spannableString: SpannableString): AppCompatTextView {
        val tvText = requireView().findViewById<AppCompatTextView>(R.id.tvConsent)
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so the
        // links would not respond.
        tvText.movementMethod = LinkMovementMethod.getInstance()
        tvText.setText(spannableString, TextView.BufferType.SPANNABLE)
        return tvText
    }

    override fun setTranslation() {
        requireView().findViewById<AppCompatTextView>(R.id.tvScreen).text =
            Localization.translation(TranslationKey.CONSENT__TITLE)
        requireView().findViewById<AppCompatTextView>(R.id.tvShortDescription).text =
            Localization.translation(TranslationKey.CONSENT__DETAILS)
        // This plain statement is replaced straight away by setupClickableTextView, which sets the
        // same translation again with spans attached.
        requireView().findViewById<AppCompatTextView>(R.id.tvConsent).text =
            Localization.translation(TranslationKey.CONSENT__CONSENTSTATEMENT)
        setupClickableTextView()
    }
}
