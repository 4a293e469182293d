/*
 * Drives the consent screen by storing the checkbox state in ConsentRepository and mirroring it
 * onto the view. onStart clears the toolbar title, sets back-button mode and pushes the stored
 * state to the icon and accept button. Each toggle flips the stored value and then reads it back,
 * so the view follows the repository instead of a local field.
 */
package com.sdk.getidlib.presentation.features.consent

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.helpers.getEmpty
import com.sdk.getidlib.model.app.flow.FlowScreenPositionState
import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

/**
 * Consent screen presenter
 */
class ConsentPresenter(
    private val consentRepository: ConsentRepository,
    private val documentTypeRepository: DocumentTypeRepository
) : BasePresenterImpl<ConsentContract.View>(), ConsentContract.Presenter {

    /**
     * Must be attached before onStart or changeConsentState runs, otherwise reading this lateinit
     * property throws UninitializedPropertyAccessException.
     */
    override lateinit var view: ConsentContract.View

    override var flowScreen: String? = Screens.Consent.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = "consent"

    override fun onStart() {
        super.onStart()
        view.changeTitleToolbar(String.getEmpty())
        view.changeToolbarMode(ActionBarMode.BACK)
        // Shows a value the repository already holds as soon as the screen starts, not only after
        // the first tap.
        setupViewsState()
    }

    override fun isRTL(): Boolean {
        return documentTypeRepository.getIsRTL()
    }

    override fun initAgreeButtonTitle() {
        //Use the consent-specific title when the next screen is not the last one
        if (stateButtonAgree == FlowScreenPositionState.NEXT_IS_NOT_LAST) {
            view.setAgreeButtonTitle(Localization.translation(TranslationKey.CONSENT__IAGREE))
        } else {
            super.initAgreeButtonTitle()
        }
    }

    /**
     * Changes consent view states
     */
    override fun changeConsentState() {
        val previousConsentState = consentRepository.getCheckBoxConsentState()
        // Negates the stored value (true becomes false, false becomes true); setupViewsState then
        // re-reads the repository rather than reusing this local negation.
        consentRepository.onUpdateCheckBoxConsentState(!previousConsentState)
        setupViewsState()
    }

    /**
     * Changes consent view states according to current check box consent state
     */
    private fun setupViewsState() {
        val actualConsentState = consentRepository.getCheckBoxConsentState()
        view.changeConsentStateIcon(actualConsentState)
        // The icon and the accept button both receive the single value read above, so they cannot
        // disagree.
        view.changeAcceptButtonState(actualConsentState)
    }
}
