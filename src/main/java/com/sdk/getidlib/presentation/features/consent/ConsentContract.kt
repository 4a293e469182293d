package com.sdk.getidlib.presentation.features.consent

import com.sdk.getidlib.presentation.global.BaseContract

/**
 * Consent screen contract interface
 */
interface ConsentContract {

    /**
     * View for the consent screen; both callbacks receive the same current check box state so icon
     * and accept button stay in sync.
     */
    interface View : BaseContract.View {
        
        /**
         * Changes icon if consent check box state changes
         */
        fun changeConsentStateIcon(isChecked: Boolean)

        /**
         * Changes accept button state if consent check box state changes
         * @param isChecked - true if consent check box is checked otherwise false
         */
        fun changeAcceptButtonState(isChecked: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {

        /**
         * Changes consent view states
         */
        fun changeConsentState()

        /**
         * True when layout should be right-to-left; the presenter takes this from the document
         * type repository.
         */
        fun isRTL(): Boolean
    }
}
