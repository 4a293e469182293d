/*
 * Shows a form as a RecyclerView list with an optional consent checkbox and an accept button, and
 * forwards user actions to a FormFieldsContract presenter. The presenter drives the screen through
 * the View methods here: it supplies fields and dropdown lists, shows or hides the consent
 * controls, and enables the accept button. The adapter gets this fragment as its action listener,
 * so file picks and edits reach the presenter as the full item list. currentPosition is shared
 * between getFile and onActivityResult and records which row a picked file belongs to.
 */
package com.sdk.getidlib.ui.features.form

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.presentation.features.form.FormFieldsContract
import com.sdk.getidlib.ui.activity.GetIdActivity
import com.sdk.getidlib.ui.common.recycler.RecyclerActionListener
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import com.sdk.getidlib.utils.FilePath
import com.sdk.getidlib.utils.BundleExtractorDelegate
import kotlinx.android.synthetic.main.fragment_form_fields.*
import java.io.File
import java.io.IOException
import java.util.Locale

class FormFieldsFragment : BaseFragment<FormFieldsContract.Presenter>(), FormFieldsContract.View,
    RecyclerActionListener {

    override val layoutRes: Int = R.layout.fragment_form_fields
    override val presenter: FormFieldsContract.Presenter by lazy(FormFieldsPresenterProvider)
    /**
     * Read from the fragment arguments under ARG_FORM_TITLE, which create fills, and handed to the
     * presenter in onActivityCreated.
     */
    private val formTitle: String by BundleExtractorDelegate(FormFieldsArgumentReader(ARG_FORM_TITLE, ""))

    private lateinit var recyclerAdapter: FormFieldsAdapter

    /**
     * Row waiting for a picked file, or -1 when none. getFile sets it; a successful attach or an
     * IOException resets it.
     */
    private var currentPosition = -1

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must run before the presenter is attached and started, because the View methods the
        // presenter calls use recyclerAdapter, a lateinit that setViews assigns; calling them
        // earlier would throw.
        setViews()
        presenter.view = this
        presenter.setFormTitle(formTitle)
        presenter.onStart()
        setDesign()

        // The host activity is cast to GetIdActivity, so this fragment only works inside that
        // activity.
        if (presenter.isRTL()) {
            (activity as GetIdActivity).setRTLDirection(presenter.locale.toLanguageTag(), true)
        }
    }

    private fun setDesign() {
        form_container.setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        tvConsent.setTextColor(
            ColorTransparentUtils.transparentColor70(ThemeInstance.theme.primaryTextColor)
        )
        form_title.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
    }

    override fun setAgreeButtonTitle(title: String) {
        btn_accept.text = title
    }

    override fun showFields(fields: ArrayList<FormField>) {
        recyclerAdapter.itemList = fields
    }

    override fun preLoadSexListToDropDown(sexList: ArrayList<String>) {
        recyclerAdapter.sexList = sexList
    }

    override fun preLoadCountriesToDropDown(countryList: ArrayList<String>) {
        recyclerAdapter.countryList = countryList
    }

    /**
     * The click listener is bound only when the consent controls are shown, so hidden controls
     * never toggle the presenter's consent state.
     */
    override fun changeConsentCheckMarkVisibility(isNeedToShowConsentOnForm: Boolean) {
        ivConsent.setVisibility(isNeedToShowConsentOnForm, true)
        tvConsent.setVisibility(isNeedToShowConsentOnForm, true)

        if (isNeedToShowConsentOnForm) {
            setupClickableTextView()
            ivConsent.setOnClickListener { presenter.changeConsentState() }
        }
    }

    override fun changeConsentStateIcon(isChecked: Boolean) {
        val iconRes = if (isChecked) {
            R.drawable.ic_cb_main_active
        } else {
            R.drawable.ic_cb_main_inactive
        }

        // context!! throws if the fragment is no longer attached.
        val drawable = AppCompatResources.getDrawable(context!!, iconRes)

        drawable.addTint(
            ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor),
            isChecked
        )

        ivConsent.setImageDrawable(drawable)

        ivConsentCheckMark.setVisibility(isChecked)
    }

    /**
     * The accept button can be pressed only while isChecked is true; otherwise it shows the alpha
     * gradient and 70% transparent text.
     */
    override fun changeAcceptButtonState(isChecked: Boolean) {
        changeAcceptBackground(isChecked)

        setBtnAcceptTextColor(isChecked)

        btn_accept.isEnabled = isChecked
    }

    override fun onHideKeyboard() {
        hideKeyboard()
    }

    override fun onUpdateData() {
        // Sends the adapter's whole current list, including any file just attached, back to the
        // presenter.
        presenter.formFieldsUpdated(recyclerAdapter.itemList)
    }

    override fun getFile(position: Int) {
        // Remembered so that onActivityResult, which gets no row index, knows which item receives
        // the file.
        currentPosition = position
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*|application/pdf"
            val mimeTypes = arrayOf("image/*", "application/pdf")
            putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }

        // Request code 1 must match the check in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                // FilePath.from turns the returned content Uri into a File; an IOException from it
                // is handled in the catch below.
                val file: File = FilePath.from(context!!, data!!.data!!)

                // size in whole megabytes
                val size = file.length() / 1_000_000

                // Integer division truncates, so 5,999,999 bytes gives 5 and is accepted, while
                // 6,000,000 bytes gives 6 and is rejected.
                if (size >= 6) {
                    // Redraws the row from its unchanged item and tells the user the file is too
                    // big.
                    recyclerAdapter.notifyItemChanged(currentPosition)
                    showToast(Localization.translation(TranslationKey.PROFILEDATA_FORM_FILETOOBIG))
                } else {
                    // Skips the attach when no row is pending.
                    if (currentPosition != -1) {
                        val item = recyclerAdapter.itemList[currentPosition]
                        item.file = file
                        recyclerAdapter.notifyItemChanged(currentPosition)
                        currentPosition = -1
                        onUpdateData()
                    }
                }


            } catch (e: IOException) {
                e.printStackTrace()
                currentPosition = -1
                showToast(Localization.translation(TranslationKey.GLOBAL_SHARED_ERROR))
            }
        }
    }

    private fun setViews() {
        // The adapter gets the RTL flag and reports its row actions back to this fragment.
        recyclerAdapter = FormFieldsAdapter(presenter.isRTL()).apply {
            actionListener = this@FormFieldsFragment
        }

        recyclerView.run {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = recyclerAdapter
        }

        btn_accept.setOnClickListener { presenter.onClickAgree() }
    }

    private fun changeAcceptBackground(enable: Boolean) {
        // Enabled and disabled states use different gradients, both tinted with the theme's
        // primary button color.
        val backRes = if (enable) {
            R.drawable.ic_btn_main_gradient
        } else {
            R.drawable.ic_btn_main_gradient_alpha
        }

        val drawable =
            AppCompatResources.getDrawable(context!!, backRes)

        drawable.addTint(
            ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor),
            enable
        )

        btn_accept.background = drawable
    }

    private fun setBtnAcceptTextColor(isChecked: Boolean) {
        val transparentColor = if (isChecked) {
            ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor)
        } else {
            ColorTransparentUtils.transparentColor70(
                ColorUtils.getHex(ThemeInstance.theme.primaryButtonTextColor)
            )
        }
        // Skips the color change when the fragment has no context.
        context?.let {
            btn_accept?.setTextColor(transparentColor)
        }
    }

    private fun setupClickableTextView() {

        // The label at each index in textsToLink gets the span at the same index, so the two
        // arrays must stay in the same order.
        val termsOfUseClick = initClickableSpan {
            presenter.onClickTermsOfUse()
        }

        val privacyPolicyClick = initClickableSpan {
            presenter.onClickPrivacyPolicy()
        }

        val text = Localization.translation(TranslationKey.CONSENT__CONSENTSTATEMENT)
        val textsToLink = arrayOf(
            Localization.translation(TranslationKey.CONSENT__TERMSOFUSE),
            Localization.translation(TranslationKey.CONSENT__PRIVACYPOLICY)
        )

        val clickableSpans = arrayOf(
            termsOfUseClick,
            privacyPolicyClick
        )

        makeLinks(text, textsToLink, clickableSpans)
    }

    private fun initClickableSpan(action: (() -> Unit)? = null) = FormFieldsClickableSpan(action)

    private fun makeLinks(
        text: String,
        textLinks: Array<String>, clickableSpans: Array<out ClickableSpan>
    ) {
        val spannableString = lookForAnEntry(text, textLinks, clickableSpans)
        setSpannableText(spannableString)
    }

    private fun lookForAnEntry(
        text: String,
        textLinks: Array<String>,
        clickableSpans: Array<out ClickableSpan>
    ): SpannableString {

        val spannableString = SpannableString(text)

        textLinks.indices.forEach {
            // Labels and spans are paired by position; clickableSpans needs at least as many
            // entries as textLinks.
            val clickableSpan = clickableSpans[it]
            val linkName = textLinks[it]
            // The search ignores case, using Locale.ROOT so that the device locale does not change
            // the lowercasing. The index found is applied to the original text; a label the text
            // lacks gets no link.
            val startIndexOfLink =
                text.lowercase(Locale.ROOT).indexOf(linkName.lowercase(Locale.ROOT))
            if (startIndexOfLink == -1) return@forEach
            spannableString.setSpan(
                clickableSpan, startIndexOfLink, startIndexOfLink + linkName.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannableString
    }

    private fun setSpannableText(spannableString: SpannableString) = tvConsent.apply {
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpans, so the links
        // would not respond.
        movementMethod = LinkMovementMethod.getInstance()
        setText(spannableString, TextView.BufferType.SPANNABLE)
    }

    override fun setTranslation() {
        // The title view shows a translated subheader, while formTitle reaches the presenter
        // separately through setFormTitle.
        form_title.text = Localization.translation(TranslationKey.PROFILEDATA_FORM_SUBHEADER)
    }

    companion object {

        private const val ARG_FORM_TITLE = "arg_form_id"

        /**
         * Builds the fragment with fieldId stored under ARG_FORM_TITLE, where the formTitle
         * delegate reads it.
         */
        fun create(fieldId: String) = FormFieldsFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_FORM_TITLE, fieldId)
            }
        }
    }

}
