/*
 * The fields getter reads this form's list from FormRepository on every use, and formFieldsUpdated
 * writes the edited list back under the same key. setFormTitle therefore has to come before
 * onStart, or the screen shows an empty form. The accept button is recomputed after each change:
 * on start, after every field edit and after each consent toggle. It is enabled from the consent
 * rule together with isValid on every field.
 */
package com.sdk.getidlib.presentation.features.form

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.helpers.ValidationHelper
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import java.util.Locale

/**
 * One form step: its fields are found by the form's key, which the screen passes as its title.
 * The form goes on once every required field holds a valid value and the consent, when the form
 * shows it, is ticked.
 */
internal class FormFieldsPresenter(
    private val formRepository: FormRepository,
    private val consentRepository: ConsentRepository,
    private val documentTypeRepository: DocumentTypeRepository,
    private val setupRepository: SetupRepository,
    private val appPreferences: AppPreferences
) : BasePresenterImpl<FormFieldsContract.View>(), FormFieldsContract.Presenter {

    override lateinit var view: FormFieldsContract.View
    override var flowScreen: String? = Screens.Form.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = "form"

    /**
     * The flow's selected language tag is used first; without one, the device's default locale
     * applies.
     */
    override val locale: Locale
        get() = setupRepository.getSelectedLocale()?.let { Locale.forLanguageTag(it) } ?: Locale.getDefault()

    /**
     * An unset or unknown form key gives a new empty list. With no fields, all() is true, so only
     * the consent can keep the button disabled.
     */
    private val fields: ArrayList<FormField>
        get() = formRepository.getFormFields()[formTitleScreen] ?: arrayListOf()

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(Screens.Form.title)
        // A null country list appears as an empty drop-down.
        view.preLoadCountriesToDropDown(ArrayList(appPreferences.countries.orEmpty()))
        view.preLoadSexListToDropDown(arrayListOf(MALE, FEMALE))
        view.changeConsentCheckMarkVisibility(consentRepository.isNeedToShowConsentOnForm())
        view.changeConsentStateIcon(consentRepository.getCheckBoxConsentState())
        view.showFields(fields)
        changeAcceptButtonState()
    }

    override fun setFormTitle(title: String) {
        formTitleScreen = title
    }

    override fun formFieldsUpdated(itemList: ArrayList<FormField>) {
        // Without a form key the edit is dropped and the button state is not recomputed.
        formRepository.getFormFields()[formTitleScreen ?: return] = itemList
        changeAcceptButtonState()
    }

    override fun changeConsentState() {
        // The stored state is flipped and then read back, so the icon shows what the repository
        // holds.
        consentRepository.onUpdateCheckBoxConsentState(!consentRepository.getCheckBoxConsentState())
        view.changeConsentStateIcon(consentRepository.getCheckBoxConsentState())
        changeAcceptButtonState()
    }

    override fun isRTL(): Boolean = documentTypeRepository.getIsRTL()

    private fun changeAcceptButtonState() {
        // Consent counts as given when the form does not show the checkbox. If the checkbox is
        // shown but unticked, the button stays disabled even when every field is valid.
        val isConsentGiven = !consentRepository.isNeedToShowConsentOnForm() || consentRepository.getCheckBoxConsentState()
        view.changeAcceptButtonState(isConsentGiven && fields.all { isValid(it) })
    }

    /**
     * A required field needs a value that passes the same check its input shows.
     */
    private fun isValid(field: FormField): Boolean {
        // An optional field never blocks the form, even when it holds an invalid value.
        if (!field.isRequired) return true
        val value = field.value
        return when (field.category) {
            CategoryType.EMAIL -> ValidationHelper.isValidEmail(value)
            // The emptiness test looks at the raw value, while the name check receives it trimmed.
            CategoryType.FIRST_NAME, CategoryType.LAST_NAME, CategoryType.CUSTOM -> value.isNotEmpty() && ValidationHelper.isValidName(value.trim())
            CategoryType.PHONE_NUMBER -> ValidationHelper.isValidPhoneNumber(value)
            CategoryType.PERSONAL_NUMBER, CategoryType.DOCUMENT_NUMBER -> ValidationHelper.isValidNumber(value)
            else -> value.isNotEmpty()
        }
    }

    private companion object {
        /**
         * These two values are the sex drop-down's entries as passed to the view.
         */
        const val MALE = "male"
        const val FEMALE = "female"
    }
}
