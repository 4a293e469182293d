/*
 * Sets out the view and presenter pair for the SDK's activity screen. The presenter is fed session
 * input through setData, then metadata, a label, an external id, profile data and acceptable
 * documents through their setters. In return it drives the view through the toolbar mode calls,
 * setBaseColors and clearing the fragment manager. Back presses, action menu clicks and activity
 * results pass from the view to the presenter.
 */
package com.sdk.getidlib.presentation.activity

import android.content.Context
import android.content.Intent
import com.sdk.getidlib.model.app.auth.AcceptableDocuments
import com.sdk.getidlib.model.app.auth.Label
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.presentation.global.BaseContract
import com.sdk.getidlib.ui.common.ActionBarMode
import java.util.Locale

internal interface GetIdContract {

    interface View : BaseContract.View {

        fun clearFragmentManager()
        fun init()
        fun hideToolbarMode()
        fun backToolbarMode()
        fun plusToolbarMode()
        fun doneToolbarMode()
        fun goneToolbarMode()
        fun onClickActionMenu()
        fun setBaseColors(primaryBackgroundColor: String, primaryTextColor: String, accentColor: String)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun init(context: Context)

        /**
         * Only url is non-nullable, so every other setup value may arrive absent.
         */
        fun setData(
            token: String?,
            apiKey: String?,
            customerId: String?,
            url: String,
            flowName: String?,
            locale: String?,
            dictionary: String?
        )

        fun backPressed(countOfFragments: Int)
        /**
         * The Boolean return tells the caller whether the presenter handled this result.
         */
        fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
        fun setFirstActionBarMode()
        fun changeToolbarMode(toolbarMode: ActionBarMode)
        fun onClickActionMenu()
        fun addMetadata(version: String?, locale: Locale?, deviceId: String?)
        fun setMetadataLabel(metadata: Label)
        fun setExternalId(externalId: String?)
        fun setProfileData(profileData: ProfileData)
        fun setAcceptableDocuments(acceptableDocuments: AcceptableDocuments)
    }
}
