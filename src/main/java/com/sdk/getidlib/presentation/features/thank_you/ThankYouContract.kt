/*
 * Pairs the thank-you presenter, which can end the SDK, with a view that shows a title and details
 * text.
 */
package com.sdk.getidlib.presentation.features.thank_you

import com.sdk.getidlib.presentation.global.BaseContract

interface ThankYouContract {

    interface Presenter : BaseContract.Presenter<View> {
        fun finishSdk()
    }

    interface View : BaseContract.View {
        fun showTitle(title: String)
        fun showDetailsText(detailsText: String)
    }
}
