/*
 * Holds two consent flags for one session; both start false, and clean() puts both back to false.
 */
package com.sdk.getidlib.model.data.cache.runtime

class ConsentState {
    var isNeedToShowConsentOnForm: Boolean = defaultConsentState()
    var isCheckBoxConsentEnabled: Boolean = defaultConsentState()

    fun clean() {
        isNeedToShowConsentOnForm = defaultConsentState()
        isCheckBoxConsentEnabled = defaultConsentState()
    }

    private fun defaultConsentState() = false
}
