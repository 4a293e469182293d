/*
 * On start the presenter hides the toolbar and sends the application through the loading
 * repository, and retry shows progress and sends it again. A 2xx response stores the application
 * id and reports completion unless a thank-you screen is set, then navigates on. Any other result
 * reports a failure and shows the error view. Cancel and later both exit.
 */
package com.sdk.getidlib.presentation.features.loading

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.data.repository.loading.LoadingRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.entity.ea.VerifyDataResponse
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

internal class LoadingPresenter(
    private val loadingRepository: LoadingRepository,
    private val setupRepository: SetupRepository
) :
    BasePresenterImpl<LoadingContract.View>(), LoadingContract.Presenter {

    override lateinit var view: LoadingContract.View
    override var flowScreen: String? = Screens.Loading.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = "loading"

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.HIDE)
        sendEnvelopedApp()
    }

    override fun onClickCancel() {
        closeScreen()
    }

    override fun onClickLater() {
        closeScreen()
    }

    override fun onClickTryAgain() {
        // Replaces the error view before the request is resent.
        view.showProgressView()
        sendEnvelopedApp()
    }

    private fun sendEnvelopedApp() {
        handleRequest(withProgress = true, request = {
            loadingRepository.sendEnvelopedApp()
        }, onSuccess = { response: VerifyDataResponse? ->
            if (response?.responseCode in 200..299) {
                // The !! cannot throw here, because a null response gives a null code, which fails
                // the range check.
                setupRepository.setApplicationId(response!!.applicationId)

                // Completion is reported here only when no thank-you screen is configured.
                if (!setupRepository.isThankYouScreen()) {
                    eventsRepository.verificationFlowComplete(
                        GetIDApplication(
                            response.applicationId
                        )
                    )
                }

                navigateToNextFlowScreen()
            } else {
                // Reached for a null response or any code outside 200..299, such as 404 or 500.
                eventsRepository.verificationFlowFail(GetIDError.FAILED_TO_SEND_APPLICATION)
                view.showErrorView()
            }
        })
    }

    private fun closeScreen() {
        exit()
    }
}
