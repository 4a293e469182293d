/*
 * Renders each FormField as one recycler row: BOOLEAN values become a tappable consent checkbox,
 * and every other type becomes an EditSpinner inside a TextInputLayout styled from ThemeInstance.
 * For a non-boolean row, the bind picks the end icon through configureField and fills the dropdown
 * through setSpinner. It then passes the spinner to initText, initDate and initFile, each of which
 * returns at once unless the value type is TEXT, DATE or FILE, so at most one of them installs a
 * touch listener. Every edit flows back through updateItem into itemList and on to
 * actionListener.onUpdateData. Because of that, actionListener must be assigned before the first
 * bind, and sexList and countryList must be assigned before a SEX or COUNTRY row binds.
 */
package com.sdk.getidlib.ui.features.form

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.ParcelFileDescriptor
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.reginald.editspinner.EditSpinner
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.helpers.InputValidator
import com.sdk.getidlib.helpers.getEmpty
import com.sdk.getidlib.helpers.multiValidateWithErrorTextView
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.ui.common.CustomArrayAdapter
import com.sdk.getidlib.ui.common.recycler.BaseAdapter
import com.sdk.getidlib.ui.common.recycler.RecyclerActionListener
import com.sdk.getidlib.utils.ColorUtils
import com.sdk.getidlib.utils.ColorUtils.parse
import com.sdk.getidlib.utils.FormatUtils
import com.sdk.getidlib.utils.toCamelCase
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * isRTL drives every mirrored choice in this adapter: the row layout direction, which side the end
 * icon sits on, the tooltip hit area, the date display format and the order of the date dialog
 * buttons.
 */
internal class FormFieldsAdapter(val isRTL: Boolean) :
    BaseAdapter<FormField>(R.layout.recycler_form_field_item) {

    /**
     * Receives onUpdateData after every stored change, getFile for file rows and onHideKeyboard
     * for non-text focus. Reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var actionListener: RecyclerActionListener
    /**
     * Dropdown entries for SEX rows; it is handed to the themed adapter in initAdapterWithList.
     */
    lateinit var sexList: ArrayList<String>
    /**
     * Dropdown entries for COUNTRY rows, used the same way as sexList.
     */
    lateinit var countryList: ArrayList<String>

    /**
     * Each validator array is built on first use and then shared by every row whose category maps
     * to it in setValidation.
     */
    private val emailFieldValidators: Array<InputValidator> by lazy(FormFieldsAdapterEmailValidators)
    private val nameFieldValidators: Array<InputValidator> by lazy(FormFieldsAdapterNameValidators)
    private val numberFieldValidators: Array<InputValidator> by lazy(FormFieldsAdapterNumberValidators)
    private val phoneNumberFieldValidators: Array<InputValidator> by lazy(FormFieldsAdapterPhoneNumberValidators)
    private val emptyFieldValidators: Array<InputValidator> by lazy(FormFieldsAdapterEmptyValidators)

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, currentItem: FormField) {
        with(holder.itemView) {
            // BOOLEAN rows hide the text input entirely and show only the checkbox container.
            if (currentItem.valueType == FormValueType.BOOLEAN) {
                findViewById<ConstraintLayout>(R.id.boolean_container).show()
                findViewById<TextInputLayout>(R.id.textInputLayout).hide()
                findViewById<AppCompatTextView>(R.id.tvBooleanField).text = currentItem.title
                layoutDirection = if (isRTL) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR

                findViewById<ConstraintLayout>(R.id.boolean_container).layoutDirection = layoutDirection

                findViewById<AppCompatTextView>(R.id.tvBooleanField).setTextColor(
                    parse(
                        ThemeInstance.theme.primaryTextColor
                    )
                )

                // toBoolean gives true only for "true" in any letter case, so an empty or unknown
                // value starts unchecked.
                var isChecked = currentItem.value.toBoolean()
                findViewById<AppCompatImageView>(R.id.ivBooleanField).changeConsentStateIcon(
                    isChecked,
                    findViewById(R.id.ivBooleanFieldMark)
                )

                // The normalized value is written back on every bind, not only on a tap, so an
                // empty value becomes "false" and the listener hears about it.
                itemList[holder.adapterPosition].value = isChecked.toString()
                actionListener.onUpdateData()

                findViewById<ConstraintLayout>(R.id.boolean_container).setOnClickListener {
                    // isChecked is a local captured by the click lambda, so repeated taps within
                    // this bind toggle it back and forth.
                    isChecked = !isChecked

                    findViewById<AppCompatImageView>(R.id.ivBooleanField).changeConsentStateIcon(
                        isChecked,
                        findViewById(R.id.ivBooleanFieldMark)
                    )

                    // holder.adapterPosition is read when the tap happens, so the item at the
                    // row's current position is updated.
                    itemList[holder.adapterPosition].value = isChecked.toString()
                    actionListener.onUpdateData()
                }
            } else {
                // The allowed-formats text is set on every non-boolean row, but only initFile
                // makes it visible.
                findViewById<TextView>(R.id.file_description).text =
                    "${Localization.translation(TranslationKey.PROFILEDATA_FORM_ALLOWEDFILEFORMATS)} jpg, png, pdf"
                findViewById<TextView>(R.id.file_description).setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
                findViewById<TextInputLayout>(R.id.textInputLayout).apply {
                    // The suffix is appended with no space, e.g. "Email(optional)".
                    hint = if (!currentItem.isRequired) {
                        "${getTranslatedTitle(currentItem, currentItem.category)}(optional)"
                    } else {
                        getTranslatedTitle(currentItem, currentItem.category)
                    }
                    // The hint animates only while the stored value is blank.
                    isHintAnimationEnabled = currentItem.value.isBlank()

                    layoutDirection =
                        if (isRTL) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
                    setHintTextColor(ColorStateList.valueOf(parse(ThemeInstance.theme.inputPlaceholderColor)))
                    setDefaultHintTextColor(ColorStateList.valueOf(parse(ThemeInstance.theme.inputPlaceholderColor)))

                    // The two states are mutually exclusive: unfocused rows get inputBorderColor
                    // and the focused row gets inputActiveBorderColor.
                    val states = arrayOf(
                        intArrayOf(-android.R.attr.state_focused),
                        intArrayOf(android.R.attr.state_focused)
                    )

                    val colors = intArrayOf(
                        parse(ThemeInstance.theme.inputBorderColor),
                        parse(ThemeInstance.theme.inputActiveBorderColor)
                    )
                    setBoxStrokeColorStateList(ColorStateList(states, colors))
                }

                if (currentItem.valueType == FormValueType.FILE) {
                    // Only a non-null file produces a preview; see setFileImage.
                    setFileImage(holder.itemView, currentItem.file)
                }

                val spinner = findViewById<EditSpinner>(R.id.eSField)
                spinner.setTextColor(parse(ThemeInstance.theme.inputTextColor))
                // textCursorDrawable can only be read from API 29 on, so older devices keep the
                // default cursor color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    spinner.textCursorDrawable?.setColorFilter(
                        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                            ColorTransparentUtils.transparentColor60(ColorUtils.getHex(ThemeInstance.theme.inputTextColor)),
                            BlendModeCompat.SRC_IN
                        )
                    )
                }

                // With a file attached, configureField is skipped here, but the text watcher below
                // still calls it on each text change.
                if (currentItem.file == null) configureField(
                    spinner,
                    currentItem,
                    currentItem.value.isNotBlank()
                )

                // setSpinner runs before the three init calls. initDate may already set text and
                // store the value during this bind.
                setSpinner(spinner, currentItem.valueType)
                initText(spinner, currentItem)
                // position is captured at bind time and later used for updateItem from the date
                // dialog path.
                initDate(
                    spinner,
                    currentItem.value,
                    currentItem.valueType,
                    currentItem.category,
                    holder.adapterPosition
                )
                initFile(spinner, holder.itemView, currentItem.valueType, holder.adapterPosition)

                // The watcher of an earlier bind, kept in the view's tag, is removed first, so a
                // recycled view runs only the watcher for its current item.
                (spinner.tag as? TextWatcher)?.let { spinner.removeTextChangedListener(it) }
                // The watcher recomputes the icon tint, which is active while the text is
                // non-blank, and stores the trimmed text on each change. That includes the setText
                // calls further down in this bind.
                spinner.tag = object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                    override fun afterTextChanged(editable: Editable?) {
                        configureField(spinner, currentItem, !editable.isNullOrBlank())
                        updateItem(spinner, holder.adapterPosition)
                    }

                }.also { spinner.addTextChangedListener(it) }

                // Focus on any non-TEXT field hides the keyboard, since those fields are filled by
                // picker, dropdown or file chooser.
                spinner.setOnFocusChangeListener { _, state ->
                    if (state && currentItem.valueType != FormValueType.TEXT) {
                        actionListener.onHideKeyboard()
                    }
                }

                // This pass runs only when the item already holds a value, and it validates before
                // the text below is set.
                if (currentItem.isRequired && currentItem.value.isNotEmpty()) {
                    spinner.multiValidateWithErrorTextView(setValidation(currentItem.category))
                }

                // For nationality the stored value is a country code or, once shown, its name,
                // which is matched against Localization.countries and shown by its name. An
                // unknown value sets null text.
                if (currentItem.category == CategoryType.NATIONALITY) {
                    // Setting the name fires the watcher, which then stores the name rather than
                    // the code in the item.
                    val country =
                        Localization.countries.find { it.country == currentItem.value || it.name == currentItem.value }
                    spinner.setText(country?.name)
                } else {
                    spinner.setText(currentItem.value)
                }

                // Required fields are validated again after the text is set, including when it is
                // empty.
                if (currentItem.isRequired) {
                    spinner.multiValidateWithErrorTextView(setValidation(currentItem.category))
                }

                // A non-focusable file field leaves taps to the touch listener from initFile.
                if (currentItem.valueType == FormValueType.FILE) spinner.isFocusable = false
            }
        }
    }

    /**
     * Maps a category to its shared validator array. FIRST_NAME, LAST_NAME and CUSTOM share the
     * name rules, and categories not listed, such as dates, address or nationality, get
     * emptyFieldValidators.
     */
    private fun setValidation(category: CategoryType): Array<InputValidator> {
        return when (category) {
            CategoryType.EMAIL -> emailFieldValidators
            CategoryType.FIRST_NAME, CategoryType.LAST_NAME, CategoryType.CUSTOM -> nameFieldValidators
            CategoryType.PHONE_NUMBER -> phoneNumberFieldValidators
            CategoryType.PERSONAL_NUMBER, CategoryType.DOCUMENT_NUMBER -> numberFieldValidators
            else -> emptyFieldValidators
        }
    }

    /**
     * Returns the row's label. CUSTOM and BIRTH_PLACE use the item's own title, and every other
     * category uses a fixed translation key. The when has no else, so a new CategoryType constant
     * needs its own branch here.
     */
    private fun getTranslatedTitle(item: FormField, categoryType: CategoryType): String {
        return when (categoryType) {
            CategoryType.EMAIL -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_EMAIL)
            CategoryType.FIRST_NAME -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_FIRSTNAME)
            CategoryType.LAST_NAME -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_LASTNAME)
            CategoryType.CUSTOM -> item.title
            CategoryType.PHONE_NUMBER -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_PHONE)
            CategoryType.PERSONAL_NUMBER -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_PERSONALNUMBER)
            CategoryType.DOCUMENT_NUMBER -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DOCUMENTNUMBER)
            CategoryType.DATE_OF_BIRTH -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DATEOFBIRTH)
            CategoryType.ADDRESS -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_ADDRESS)
            CategoryType.BIRTH_PLACE -> item.title
            CategoryType.NATIONALITY -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_NATIONALITY)
            CategoryType.SEX -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_SEX)
            CategoryType.CITY_OF_RESIDENCE -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_CITYOFRESIDENCE)
            CategoryType.COUNTRY_OF_RESIDENCE -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_COUNTRYOFRESIDENCE)
            CategoryType.DATE_OF_ISSUE -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DATEOFISSUE)
            CategoryType.DATE_OF_EXPIRY -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DATEOFEXPIRY)
        }
    }

    /**
     * Returns tooltip text only for TEXT fields with displayHint set, and a non-null result both
     * selects the hint icon and enables the tooltip toast. CUSTOM looks its hint up as a
     * translation key and falls back to the raw hint. DOCUMENT_NUMBER builds a key from the prefix
     * plus the camel-cased fieldType. Any other category returns null.
     */
    private fun getTranslatedTooltipText(item: FormField): String? {
        return if (item.valueType == FormValueType.TEXT && item.displayHint) {
            val displayHintKey: String? = if (item.category == CategoryType.CUSTOM) {
                if (!item.hint.isNullOrEmpty()) {
                    Localization.translations[item.hint] ?: item.hint
                } else {
                    null
                }
            } else if (item.displayHint) {
                if (item.category == CategoryType.DOCUMENT_NUMBER) {
                    Localization.translations["profileData_fieldHints_" + item.fieldType?.toCamelCase()]
                } else {
                    null
                }
            } else {
                null
            }

            displayHintKey
        } else {
            null
        }
    }

    /**
     * The decoder is chosen by a substring test on the whole path, checking jpg, then png, then
     * pdf. A path containing none of them leaves the image unchanged. A failed decode passes null
     * and clears the image.
     */
    private fun setFileImage(view: View, file: File?) {
        file?.let {
            if (it.path.contains("jpg")) {
                val bitmap: Bitmap? = BitmapFactory.decodeFile(it.path)
                view.findViewById<AppCompatImageView>(R.id.file_image).setImageBitmap(bitmap)
            } else if (it.path.contains("png")) {
                val bitmap: Bitmap? = BitmapFactory.decodeFile(it.path)
                view.findViewById<AppCompatImageView>(R.id.file_image).setImageBitmap(bitmap)
            } else if (it.path.contains("pdf")) {
                // This takes the first rendered page only, yet pdfToBitmap renders every page of
                // the document to produce it. A file that renders no page shows no image.
                val image: Bitmap? = pdfToBitmap(view.context, it)?.firstOrNull()
                view.findViewById<AppCompatImageView>(R.id.file_image).setImageBitmap(image)
            }
            // Any attached file makes the field non-focusable, whatever its format.
            view.findViewById<EditSpinner>(R.id.eSField).isFocusable = false
        }
    }

    //region EditSpinner
    private fun initFile(
        spinner: EditSpinner,
        itemView: View,
        valueType: FormValueType,
        adapterPosition: Int
    ) {
        // Non-file rows return here, so they get neither the format text nor the file touch
        // handler.
        if (valueType != FormValueType.FILE) return
        itemView.findViewById<TextView>(R.id.file_description).show()
        // On release, the text is cleared first, so the watcher stores an empty value before the
        // listener is asked for a new file at the bind-time position. Returning false lets the
        // view handle the touch as well.
        spinner.setOnTouchListener { v: View, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                spinner.setText(String.getEmpty())
                actionListener.getFile(adapterPosition)
                v.performClick()
            }
            false
        }
    }

    /**
     * Chooses the active or inactive checkbox drawable, then tints it by passing the primary
     * button background color and isChecked to addTint. The check mark is tinted with the button
     * text color and is visible only while checked.
     */
    private fun AppCompatImageView.changeConsentStateIcon(
        isChecked: Boolean,
        ivMark: AppCompatImageView
    ) {
        val drawableId =
            if (isChecked) R.drawable.ic_cb_main_active else R.drawable.ic_cb_main_inactive
        val drawable = AppCompatResources.getDrawable(context, drawableId)
        drawable.addTint(
            ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor),
            isChecked
        )
        setImageDrawable(drawable)

        ivMark.drawable.setTint(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
        ivMark.setVisibility(isChecked)
    }

    /**
     * Stores the trimmed text, so " Ann " is saved as "Ann" and null text as "". It then notifies
     * the listener.
     */
    private fun updateItem(spinner: EditSpinner, position: Int) {
        itemList[position].value = spinner.text?.toString().orEmpty().trim()
        actionListener.onUpdateData()
    }

    /**
     * Only TEXT fields that have tooltip text get a touch listener; other text fields keep the
     * view's default touch handling.
     */
    private fun initText(spinner: EditSpinner, formField: FormField) {
        if (formField.valueType != FormValueType.TEXT) return

        getTranslatedTooltipText(formField)?.let {
            spinner.setOnTouchListener { v: View, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_UP) {
                    // index into compoundDrawables: 0 = left, 2 = right
                    val drawableIndex = if (isRTL) 0 else 2
                    // The touch is tested in the view's own coordinates against the edge the
                    // drawable sits on: the left in RTL, the right otherwise.
                    val iconWidth = spinner.compoundDrawables[drawableIndex].bounds.width()
                    // In LTR with a 300 px wide field and a 48 px icon, a release at x 252 or more
                    // shows the toast.
                    if (if (isRTL) event.x <= iconWidth else event.x >= spinner.width - iconWidth) {
                        Toast.makeText(spinner.context, it, Toast.LENGTH_LONG).show()
                        return@setOnTouchListener true
                    }
                }
                // A release performs the click and returns its result, so the touch counts as
                // consumed whenever a click handler runs.
                event.action == MotionEvent.ACTION_UP && v.performClick()
            }
        }
    }

    /**
     * Parses a stored date so both the dialog and the shown text start from it. A value with no
     * dot and at most six characters is read as yyMMdd. Otherwise FormatUtils.convertDate is tried
     * first, falling back to yyMMdd when it returns null.
     */
    private fun initDate(
        spinner: EditSpinner,
        value: String,
        valueType: FormValueType,
        category: CategoryType,
        position: Int
    ) {
        if (valueType != FormValueType.DATE) return
        val calendar = Calendar.getInstance()
        // Any parse failure is swallowed, leaving the calendar at the current time and the text
        // untouched.
        try {
            if (!value.isNullOrEmpty()) {
                val parsedDate =
                    if (!value.contains(".") && value.length <= 6) {
                        SimpleDateFormat("yyMMdd", Locale.US).parse(value)
                    } else {
                        FormatUtils.convertDate(value) ?: SimpleDateFormat(
                            "yyMMdd",
                            Locale.US
                        ).parse(value)
                    }
                // On success, the display-formatted date replaces the raw value, and updateItem
                // stores that display string.
                calendar.time = parsedDate
                spinner.setText(
                    if (isRTL) FormatUtils.formatDateRTL(parsedDate) else FormatUtils.formatDate(parsedDate)
                )
                updateItem(spinner, position)
            }
        } catch (e: Exception) {
        }

        // One dialog is built per bind, opening at the parsed date or at today.
        val datePickerDialog = initDatePickerDialog(spinner, calendar, category)
        spinner.setOnTouchListener { v: View, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                datePickerDialog.show()

                // The buttons exist only after show(), so the negative button is moved to the end
                // of its LinearLayout afterward, reversing the button order for RTL.
                if (isRTL) {
                    datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).also { buttonNegative ->
                        val buttonParent = buttonNegative.parent
                        if (buttonParent is LinearLayout) {
                            buttonParent.run {
                                removeView(buttonNegative)
                                addView(buttonNegative)
                            }
                        }
                    }
                }

                v.performClick()
            }
            // Returning false lets the view go on handling the touch after the dialog opens.
            false
        }
    }

    /**
     * Limits are taken when the dialog is built: birth and issue dates can't be after now, and an
     * expiry date can't be before now.
     */
    private fun initDatePickerDialog(
        spinner: EditSpinner,
        calendar: Calendar,
        category: CategoryType
    ) =
        DatePickerDialog(
            spinner.context,
            initDateChangeListener(spinner, calendar),
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).also { datePickerDialog ->
            when (category) {
                CategoryType.DATE_OF_BIRTH -> datePickerDialog.datePicker.maxDate = Date().time
                CategoryType.DATE_OF_EXPIRY -> datePickerDialog.datePicker.minDate = Date().time
                CategoryType.DATE_OF_ISSUE -> datePickerDialog.datePicker.maxDate = Date().time
                else -> Unit
            }
        }

    /**
     * The listener writes the chosen day into the same calendar the dialog was built from, then
     * sets the formatted text. The watcher then stores it. The picker's month is zero-based,
     * matching Calendar.MONTH.
     */
    private fun initDateChangeListener(
        spinner: EditSpinner,
        calendar: Calendar
    ): DatePickerDialog.OnDateSetListener =
        DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            calendar.apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, monthOfYear)
                set(Calendar.DAY_OF_MONTH, dayOfMonth)
            }
            spinner.setText(
                if (isRTL) FormatUtils.formatDateRTL(calendar.time) else FormatUtils.formatDate(calendar.time)
            )
        }

    /**
     * SEX and COUNTRY rows get themed adapters over their lists. Every other type gets an empty
     * adapter, so it shows no dropdown entries.
     */
    private fun setSpinner(spinner: EditSpinner, valueType: FormValueType) {
        val adapter = when (valueType) {
            FormValueType.SEX -> initAdapterWithList(spinner, sexList)
            FormValueType.COUNTRY -> initAdapterWithList(spinner, countryList)
            else -> CustomArrayAdapter(spinner.context, android.R.layout.simple_spinner_dropdown_item,
                emptyList())
        }

        // SEX can only be picked from the list, while COUNTRY stays focusable.
        if (valueType == FormValueType.SEX) spinner.isFocusable = false

        spinner.setAdapter(adapter)
    }

    /**
     * Builds a dropdown adapter over contentList, colored with the theme's input text and input
     * background colors.
     */
    private fun initAdapterWithList(
        spinner: EditSpinner,
        contentList: ArrayList<String>
    ): CustomArrayAdapter {
        val adapter =
            CustomArrayAdapter(
                spinner.context,
                R.layout.simple_spinner_item_white,
                contentList,
                parse(ThemeInstance.theme.inputTextColor),
                parse(ThemeInstance.theme.inputBackgroundColor)
            )
        return adapter
    }

    /**
     * Only TEXT fields are editable. A tooltip icon takes precedence over the type icon, so the
     * hint icon shows whether or not the field is active.
     */
    private fun configureField(spinner: EditSpinner, formField: FormField, isActive: Boolean) {
        spinner.setEditable(formField.valueType == FormValueType.TEXT)

        val toolTipText = getTranslatedTooltipText(formField)
        val drawable = if (toolTipText != null) {
            AppCompatResources.getDrawable(spinner.context, R.drawable.ic_hint)
        } else {
            getDrawableType(spinner, formField.valueType, isActive)
        }

        setEndDrawable(spinner, drawable)
    }

    /**
     * TEXT and BOOLEAN return null and get no icon. The other types get their icon in the
     * secondary text color, or in its 70% transparency variant while the field is empty.
     */
    private fun getDrawableType(
        spinner: EditSpinner,
        fieldType: FormValueType,
        isActive: Boolean
    ): Drawable? {
        val drawableId = when (fieldType) {
            FormValueType.TEXT -> null
            FormValueType.BOOLEAN -> null
            FormValueType.SEX -> R.drawable.ic_arrow_down_white
            FormValueType.COUNTRY -> R.drawable.ic_arrow_down_white
            FormValueType.DATE -> R.drawable.ic_calendar
            FormValueType.FILE -> R.drawable.ic_upload_file
        } ?: return null

        val drawable = AppCompatResources.getDrawable(spinner.context, drawableId)

        val tint = if (isActive) {
            parse(ThemeInstance.theme.secondaryTextColor)
        } else {
            ColorTransparentUtils.transparentColor70(ColorUtils.getHex(ThemeInstance.theme.secondaryTextColor))
        }

        // The !! throws if the drawable resource can't be loaded.
        drawable!!.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(tint, BlendModeCompat.SRC_IN)

        return drawable
    }

    /**
     * With no drawable, the dropdown drawable is cleared and the text aligned to the reading side.
     * Otherwise the icon goes on the left in RTL and on the right in LTR, the same indexes that
     * initText hit-tests.
     */
    private fun setEndDrawable(spinner: EditSpinner, drawable: Drawable?) {
        if (drawable == null) {
            spinner.setDropDownDrawable(null)
            spinner.textAlignment = if (isRTL) View.TEXT_ALIGNMENT_TEXT_END else View.TEXT_ALIGNMENT_TEXT_START
        } else {
            if (isRTL) {
                spinner.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            } else {
                spinner.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            }
        }
    }

    /**
     * Returns one bitmap per page. Any exception other than running out of memory returns the
     * pages rendered so far, possibly none. An OutOfMemoryError returns null.
     */
    private fun pdfToBitmap(context: Context, pdfFile: File): ArrayList<Bitmap>? {
        val bitmaps = ArrayList<Bitmap>()
        try {
            // The renderer closes its file descriptor; it and each page are closed even when
            // rendering throws.
            PdfRenderer(
                ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)
            ).use { renderer ->

            var bitmap: Bitmap? = null

            for (i in 0 until renderer.pageCount) {
                renderer.openPage(i).use { page ->

                // The page is scaled from 72 points per inch to the screen density, multiplying
                // before dividing so the scale keeps its fraction, e.g. about 5.83 at 420 dpi.
                val width: Int = context.resources.displayMetrics.densityDpi * page.width / 72
                val height: Int = context.resources.displayMetrics.densityDpi * page.height / 72
                // Each page gets its own ARGB_8888 bitmap at 4 bytes per pixel. A 612 by 792 point
                // page at 420 dpi becomes 3570 by 4620 pixels, about 66 MB.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

                // With no clip and no transform, the page is drawn to fill the whole bitmap.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                bitmaps.add(bitmap!!)

                }
            }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } catch (ex: OutOfMemoryError) {
            ex.printStackTrace()
            return null
        }
        return bitmaps
    }
    //endregion
}
