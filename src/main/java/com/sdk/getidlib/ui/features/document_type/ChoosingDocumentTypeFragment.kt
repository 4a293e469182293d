/*
 * Android screen where the user picks a country from a non-editable drop-down and a document type
 * from a radio group, then confirms with an accept button. onActivityCreated wires the listeners,
 * disables the button, sends the phone locale to the presenter, attaches itself as the view and
 * starts the presenter. The presenter then drives the screen through the contract callbacks such
 * as setTranslation, showDropDownView, setCountriesDropDown, showDocumentList and
 * changeAcceptButtonState. User actions go back through presenter.selectedCountry,
 * selectedDocument and onClickAgree. Every color is read from the shared theme at the moment it is
 * painted.
 */
package com.sdk.getidlib.ui.features.document_type

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat.SRC_IN

import com.reginald.editspinner.EditSpinner
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance.Companion.theme
import com.sdk.getidlib.app.common.objects.TranslationKey.DOCUMENT_CHOICE_COUNTRYPLACEHOLDER
import com.sdk.getidlib.app.common.objects.TranslationKey.DOCUMENT_CHOICE_DESCRIPTION
import com.sdk.getidlib.app.common.objects.TranslationKey.DOCUMENT_CHOICE_HEADER
import com.sdk.getidlib.app.common.objects.TranslationKey.DOCUMENT_TYPES_ADDRESSCARD
import com.sdk.getidlib.app.common.objects.TranslationKey.DOCUMENT_TYPES_DRIVINGLICENCE
import com.sdk.getidlib.app.common.objects.TranslationKey.DOCUMENT_TYPES_IDCARD
import com.sdk.getidlib.app.common.objects.TranslationKey.DOCUMENT_TYPES_PASSPORT
import com.sdk.getidlib.app.common.objects.TranslationKey.DOCUMENT_TYPES_RESIDENCEPERMIT
import com.sdk.getidlib.app.common.objects.TranslationKey.DOCUMENT_TYPES_TAXCARD
import com.sdk.getidlib.app.common.objects.TranslationKey.DOCUMENT_TYPES_VOTERCARD
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.setTextColor
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.document_type.ChoosingDocumentTypeContract
import com.sdk.getidlib.ui.common.CustomArrayAdapter
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils

import kotlinx.android.synthetic.main.fragment_choosing_document_type.view.*

import java.util.Locale

/**
 * Acts as the View side of ChoosingDocumentTypeContract and keeps no selection state of its own;
 * the presenter owns it.
 */
class ChoosingDocumentTypeFragment : BaseFragment<ChoosingDocumentTypeContract.Presenter>(),
    ChoosingDocumentTypeContract.View {

    override val layoutRes: Int = R.layout.fragment_choosing_document_type
    /**
     * The lazy presenter is first touched by setCurrentCountry, so setPhoneLocale reaches it
     * before presenter.view is assigned.
     */
    override val presenter: ChoosingDocumentTypeContract.Presenter by lazy(ChoosingDocumentTypePresenterProvider)

    /**
     * setViews runs before presenter.onStart, so the radio group listener already exists when the
     * presenter fills the list. That way the initial check is reported back to the presenter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setViews()
        setCurrentCountry()
        presenter.view = this
        presenter.onStart()
        // setDesign runs last and paints the accept button for the state set earlier.
        setDesign()
    }

    /**
     * Colors the title and description, then repaints the accept button background from the
     * button's current enabled flag rather than from a stored field.
     */
    private fun setDesign() {
        view?.findViewById<AppCompatTextView>(R.id.tv_chooseDocumentTitle)
            ?.setTextColor(
                ColorUtils.parse(theme.primaryTextColor)
            )
        view?.findViewById<AppCompatTextView>(R.id.tv_chooseDocumentDescription)
            ?.setTextColor(
                ColorUtils.parse(theme.secondaryTextColor)
            )

        changeAcceptBackground(requireView().btn_chooseDocument.isEnabled)
    }

    override fun setAgreeButtonTitle(title: String) {
        requireView().btn_chooseDocument.text = title
    }

    /**
     * Uses view?. throughout, so nothing happens if the fragment has no view at this point.
     */
    override fun setTranslation() {
        view?.findViewById<AppCompatTextView>(R.id.tv_chooseDocumentTitle)
            ?.text = Localization.translation(DOCUMENT_CHOICE_HEADER)
        view?.findViewById<AppCompatTextView>(R.id.tv_chooseDocumentDescription)
            ?.text = Localization.translation(DOCUMENT_CHOICE_DESCRIPTION)
        view?.findViewById<EditSpinner>(R.id.eSField)
            ?.hint = Localization.translation(DOCUMENT_CHOICE_COUNTRYPLACEHOLDER)
    }

    /**
     * A blank title leaves the field empty with the inactive border. Otherwise the title is
     * pre-filled and the border is drawn active.
     */
    override fun showDropDownView(currentCountry: FormField) {
        val editSpinner = requireView().eSField.apply {
            show()
        }

        editSpinner.hint = currentCountry.title
        editSpinner.setTextColor(ColorUtils.getHex(theme.primaryTextColor))
        setFieldType(editSpinner)

        if (currentCountry.title.isBlank()) {
            setupBackgroundState(editSpinner)
        } else {
            editSpinner.setText(currentCountry.title)
            setupBackgroundState(editSpinner, true)
        }

        // Added after setText, so the pre-filled title does not reach presenter.selectedCountry.
        // Every later change, including a pick from the list, marks the border active and sends
        // the displayed text to the presenter.
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setupBackgroundState(requireView().eSField, true)
                presenter.selectedCountry(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }

        editSpinner.addTextChangedListener(textWatcher)
    }

    /**
     * The adapter shows the names in the order given, painted with the theme's text and input
     * background colors.
     */
    override fun setCountriesDropDown(countryList: ArrayList<String>) {
        val customArrayAdapter = CustomArrayAdapter(
            requireContext(),
            R.layout.simple_spinner_item_white,
            countryList,
            ColorUtils.parse(theme.primaryTextColor),
            ColorUtils.parse(theme.inputBackgroundColor)
        )

        requireView().eSField.setAdapter(customArrayAdapter)
    }

    /**
     * Rebuilds the group from scratch on each call. A button is checked when its document title
     * equals selectedDocument.title. For example, with titles A and B and B selected, only the
     * second button is checked.
     */
    override fun showDocumentList(
        documentList: ArrayList<Document>,
        selectedDocument: Document
    ) {
        requireView().radioGroup.removeAllViews()
        for (field in documentList) {
            val radioButton = initRadioButton().also {
                with(it) {
                    setupRadio(this, field)
                }
            }
            requireView().radioGroup.addView(radioButton)
            // The check is set after addView, so the RadioGroup sees it. This fires the group
            // listener from setViews, which reports the title to the presenter. It also fires the
            // button's own listener from setupRadio, which swaps the icon and border. If two
            // documents share a title, the group keeps only the last one checked.
            radioButton.isChecked = field.title == selectedDocument.title
        }
    }

    /**
     * The background and text color are painted first, and then the button is enabled or disabled.
     */
    override fun changeAcceptButtonState(isActive: Boolean) {
        changeAcceptBackground(isActive)
        setBtnAcceptTextColor(isActive)
        requireView().btn_chooseDocument.isEnabled = isActive
    }

    private fun setCurrentCountry() {
        val locale = getPhoneLocale()
        presenter.setPhoneLocale(locale)
    }

    /**
     * On API 24 and later this takes the first entry of the locale list; older versions fall back
     * to the deprecated single locale.
     */
    private fun getPhoneLocale(): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales.get(0)
        } else {
            @Suppress("DEPRECATION")
            resources.configuration.locale
        }
    }

    private fun setViews() {
        // Reads the hint, which holds the document title, rather than the translated text. The
        // presenter therefore gets the same key in every language.
        requireView().radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val selectedRadioButton: AppCompatRadioButton = group.findViewById(checkedId)
            presenter.selectedDocument(selectedRadioButton.hint.toString())
        }
        requireView().btn_chooseDocument.setOnClickListener {
            presenter.onClickAgree()
        }
        // The button stays disabled until the presenter calls changeAcceptButtonState(true).
        changeAcceptButtonState(false)
    }

    /**
     * Setup background according to state
     */
    private fun changeAcceptBackground(isActive: Boolean) {
        // Picks between two gradient drawables by state and passes the state on to addTint
        // together with the button background color. context!! throws if the fragment is detached.
        val backRes = if (isActive) {
            R.drawable.ic_btn_main_gradient
        } else {
            R.drawable.ic_btn_main_gradient_alpha
        }

        val drawable =
            AppCompatResources.getDrawable(context!!, backRes)
        drawable.addTint(
            ColorUtils.getHex(theme.primaryButtonBackgroundColor),
            isActive
        )
        requireView().btn_chooseDocument.background = drawable
    }

    /**
     * An active button uses the plain theme text color. An inactive one uses the color returned by
     * transparentColor80, and it is only applied while a context exists.
     */
    private fun setBtnAcceptTextColor(isActive: Boolean) {
        val color = if (isActive) {
            ColorUtils.parse(theme.primaryButtonTextColor)
        } else {
            ColorTransparentUtils.transparentColor80(ColorUtils.getHex(theme.primaryButtonTextColor))
        }
        context?.let {
            requireView().btn_chooseDocument.setTextColor(color)
        }
    }

    /**
     *  Setup border react on user selection
     */
    private fun setupBackgroundState(view: View, isActive: Boolean = false) {
        // Shared by the country field and the radio buttons. Active state uses the input's active
        // border color, and inactive state uses the normal border color.
        val tintColor = if (isActive) {
            ColorUtils.parse(theme.inputActiveBorderColor)
        } else {
            ColorUtils.parse(theme.inputBorderColor)
        }
        view.background = setupGradientDrawable(tintColor)
    }

    /**
     *  Setup borders
     */
    private fun setupGradientDrawable(tintColor: Int): GradientDrawable {
        // GradientDrawable takes eight radii, an x and y pair for each of the four corners, so
        // every corner is rounded equally. The stroke width is truncated to whole pixels; for
        // example, 1.5dp at density 1 gives 1.5, which becomes 1px.
        val cornerRadius = resources.getDimension(R.dimen.eight_dp)
        val borderWidth = resources.getDimension(R.dimen.one_and_half).toInt()

        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadii = floatArrayOf(
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius
        )
        shape.setStroke(borderWidth, tintColor)
        return shape
    }

    /**
     * With editing turned off, the text can only come from the list. The arrow is tinted with the
     * button background color.
     */
    private fun setFieldType(editSpinner: EditSpinner) {
        editSpinner.setEditable(false)

        val drawable =
            ContextCompat.getDrawable(editSpinner.context, R.drawable.ic_arrow_down_white)
        drawable?.setTint(ColorUtils.parse(theme.primaryButtonBackgroundColor))

        // The if both places the arrow and yields the layout direction. In RTL the arrow goes on
        // the left with RTL layout; otherwise it goes on the right with LTR layout.
        editSpinner.layoutDirection = if (presenter.isRTL()) {
            editSpinner.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            View.LAYOUT_DIRECTION_RTL
        } else {
            editSpinner.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            View.LAYOUT_DIRECTION_LTR
        }
    }

    @SuppressLint("InflateParams")
    private fun initRadioButton(): AppCompatRadioButton {
        // Inflated without a parent, so no layout params come from the XML. setupRadio assigns
        // them through initLayoutParams.
        return layoutInflater.inflate(R.layout.view_document_field, null)
            .findViewById(R.id.radioButton)
    }

    /**
     * generateViewId gives each button a unique id, which the RadioGroup needs to track the
     * checked one. A freshly inflated button is unchecked here, so it starts with the inactive
     * border and icon.
     */
    private fun setupRadio(radioButton: AppCompatRadioButton, document: Document) {
        with(radioButton) {
            id = View.generateViewId()
            layoutParams = initLayoutParams(radioButton)
            text = getTranslatedDocument(document.name)
            hint = document.title
            textDirection = View.TEXT_DIRECTION_FIRST_STRONG

            setTextColor(
                ColorUtils.parse(theme.primaryTextColor)
            )
            setupBackgroundState(this, isChecked)
            setDrawableDirection(radioButton, inActiveDrawable(context))


            // Fires on every check change, including when another button is checked and this one
            // is unchecked by the group. It switches between the tinted checked circle and the
            // faded inactive circle and updates the border to match.
            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    val activeDrawable =
                        ContextCompat.getDrawable(context, R.drawable.ic_circle_checked)
                    activeDrawable?.colorFilter =
                        createBlendModeColorFilterCompat(
                            ColorUtils.parse(theme.primaryButtonBackgroundColor),
                            SRC_IN
                        )
                    setDrawableDirection(radioButton, activeDrawable)

                } else {
                    setDrawableDirection(radioButton, inActiveDrawable(context))
                }
                setupBackgroundState(this, isChecked)
            }
        }
    }

    /**
     * The inactive circle is tinted with the color returned by transparentColor30 for the button
     * background color. SRC_IN keeps the drawable's shape and replaces its colors.
     */
    private fun inActiveDrawable(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.ic_cb_main_circle_inactive)?.apply {
            colorFilter =
                createBlendModeColorFilterCompat(
                    ColorTransparentUtils.transparentColor30(ColorUtils.getHex(theme.primaryButtonBackgroundColor)),
                    SRC_IN
                )
        }
    }

    /**
     * Mirrors setFieldType: the icon goes on the left when the presenter reports RTL, and on the
     * right otherwise.
     */
    private fun setDrawableDirection(
        radioButton: AppCompatRadioButton,
        drawable: Drawable?
    ) {
        if (presenter.isRTL()) {
            radioButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        } else {
            radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        }
    }

    /**
     * Maps the known document names to translated labels. Any other name is shown as it is, so
     * "passport" becomes its translation while "foo" stays "foo". A null name throws through !!.
     */
    private fun getTranslatedDocument(document: String?): String {
        return when (document) {
            "voter-card" -> Localization.translation(DOCUMENT_TYPES_VOTERCARD)
            "tax-card" -> Localization.translation(DOCUMENT_TYPES_TAXCARD)
            "driving-licence" -> Localization.translation(DOCUMENT_TYPES_DRIVINGLICENCE)
            "address-card" -> Localization.translation(DOCUMENT_TYPES_ADDRESSCARD)
            "passport" -> Localization.translation(DOCUMENT_TYPES_PASSPORT)
            "residence-permit" -> Localization.translation(
                DOCUMENT_TYPES_RESIDENCEPERMIT
            )
            "id-card" -> Localization.translation(DOCUMENT_TYPES_IDCARD)
            else -> document!!
        }
    }

    /**
     * Each button is full width and 60dp tall, with a 16dp top margin. Both dimensions are
     * converted to pixels and truncated to Int.
     */
    private fun initLayoutParams(radioButton: AppCompatRadioButton): RadioGroup.LayoutParams {
        val buttonHeight = radioButton.resources.getDimension(R.dimen.sixty_dp).toInt()
        val topMargin = radioButton.resources.getDimension(R.dimen.sixteen_dp).toInt()

        val layoutParams = RadioGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            buttonHeight
        )
        layoutParams.topMargin = topMargin
        return layoutParams
    }
}
