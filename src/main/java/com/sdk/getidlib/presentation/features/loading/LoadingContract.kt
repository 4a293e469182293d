/*
 * Declares the loading screen's view, which switches between progress and error states, and the
 * presenter's cancel, later and retry actions.
 */
package com.sdk.getidlib.presentation.features.loading

import com.sdk.getidlib.presentation.global.BaseContract

internal interface LoadingContract {
    interface View : BaseContract.View {

        fun showProgressView()

        fun showErrorView()
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun onClickCancel()

        fun onClickLater()

        fun onClickTryAgain()
    }
}
