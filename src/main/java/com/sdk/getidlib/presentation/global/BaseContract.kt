package com.sdk.getidlib.presentation.global

import android.content.Context
import com.sdk.getidlib.ui.common.ActionBarMode

/**
 * What every screen offers its presenter, and what every presenter offers its screen.
 */
interface BaseContract {

    interface View {
        /**
         * Used to build the intents that open activity screens.
         */
        val viewContext: Context

        fun showLoading()
        fun hideLoading()
        fun showToast(message: String)
        /**
         * Shows the message in the error dialog.
         */
        fun showError(errorMessage: String?)
        /**
         * Shows the critical error screen, whose button closes the SDK.
         */
        fun showErrorScreen(description: String)
        fun changeToolbarMode(mode: ActionBarMode)
        fun changeTitleToolbar(title: String)
        fun changeTitleToolbar(titleRes: Int)
        fun showKeyboard(v: android.view.View)
        fun hideKeyboard()
        fun goBack()
        fun finish()
        /**
         * Does nothing unless the screen overrides it, so screens without an agree button can
         * ignore it.
         */
        fun setAgreeButtonTitle(title: String) {}
    }

    interface Presenter<V : View> {
        /**
         * Must be set before onStart, which uses it.
         */
        var view: V

        fun onStart()
        fun onStop()
        fun onBackPressed()
        /**
         * Leaves the current screen for the next one in the flow.
         */
        fun onClickAgree()
        fun onClickTermsOfUse()
        fun onClickPrivacyPolicy()
    }
}
