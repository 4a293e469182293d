/*
 * Drives the final thank-you screen of the flow. It hides the toolbar on start and ignores back
 * presses, so the user can only leave through finishSdk. finishSdk first calls the base
 * presenter's onClickAgree and then reports flow completion with the application id held by the
 * setup repository.
 */
package com.sdk.getidlib.presentation.features.thank_you

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

internal class ThankYouPresenter(
    private val setupRepository: SetupRepository
) : BasePresenterImpl<ThankYouContract.View>(), ThankYouContract.Presenter {

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.HIDE)
    }

    override fun onBackPressed() {
        // no reaction on back button press
    }

    override lateinit var view: ThankYouContract.View

    override var flowScreen: String? = Screens.ThankYou.screenKey

    override var formTitleScreen: String? = null

    override var eventScreenName: String? = "thank-you"

    override fun finishSdk() {
        onClickAgree()
        // The completion event is sent only when the stored application id is non-empty. An empty
        // id skips the event, but onClickAgree has already run by then.
        setupRepository.getApplicationId().let { applicationId ->
            if (applicationId.isNotEmpty()) {
                eventsRepository.verificationFlowComplete(GetIDApplication(applicationId))
            }
        }
    }
}
