/*
 * Keeps the consent flags in an injected ConsentState holder, so every repository sharing that
 * holder sees the same values. Hiding the consent also clears the checkbox state.
 */
package com.sdk.getidlib.model.data.repository.consent

import com.sdk.getidlib.model.data.cache.runtime.ConsentState

class ConsentRepositoryImpl(
    private val consentState: ConsentState
) : ConsentRepository {

    override fun onUpdateShowingConsentOnForm(isShow: Boolean) {
        consentState.isNeedToShowConsentOnForm = isShow
        // Hiding the consent forces the checkbox state to false, so a hidden consent never reads
        // back as checked.
        if (!isShow) onUpdateCheckBoxConsentState(isShow)
    }

    override fun isNeedToShowConsentOnForm(): Boolean {
        return consentState.isNeedToShowConsentOnForm
    }

    override fun onUpdateCheckBoxConsentState(isChecked: Boolean) {
        consentState.isCheckBoxConsentEnabled = isChecked
    }

    override fun getCheckBoxConsentState(): Boolean {
        return consentState.isCheckBoxConsentEnabled
    }
}
