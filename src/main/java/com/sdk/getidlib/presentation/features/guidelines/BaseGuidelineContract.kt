/*
 * Pairs a guideline view, which adds nothing to the base view, with a presenter that offers RTL
 * lookup, SVG recoloring and an agree action.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.presentation.global.BaseContract

interface BaseGuidelineContract {

    interface View : BaseContract.View {

    }

    interface Presenter : BaseContract.Presenter<View> {

        fun isRTL(): Boolean
        fun updateDesignColor(svg: String): String
        fun clickAgree()
    }
}
