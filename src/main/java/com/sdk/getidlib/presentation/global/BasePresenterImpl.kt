package com.sdk.getidlib.presentation.global

import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.ActivityScreen
import com.github.terrakok.cicerone.androidx.Creator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.google.gson.Gson
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.flow.FlowScreenPositionState
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.network.common.AppEndpoint
import com.sdk.getidlib.model.data.repository.events.EventsRepository
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import com.sdk.getidlib.model.entity.base.BaseResponse
import com.sdk.getidlib.model.entity.events.GetIDError
import java.lang.reflect.ParameterizedType
import java.lang.reflect.WildcardType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Invocation
import retrofit2.Response
import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Shared presenter: screen events, requests and the navigation through the flow's screens. The
 * repositories and the router are taken when the presenter is built, so they outlive the SDK's
 * container once the flow has ended.
 */
abstract class BasePresenterImpl<V : BaseContract.View> : BaseContract.Presenter<V> {

    abstract var flowScreen: String?
    abstract var formTitleScreen: String?
    abstract var eventScreenName: String?

    open val flowRepository: FlowRepository = GetIDSDK.di!!.repository.flowRepository()
    /**
     * These throw if the SDK container is unset when the presenter is built.
     */
    val eventsRepository: EventsRepository = GetIDSDK.di!!.repository.eventsRepository()
    private val router = GetIDSDK.di!!.ciceroneNavigation.router

    /**
     * Recomputed on every onStart from the flow's position.
     */
    var stateButtonAgree = FlowScreenPositionState.NEXT_IS_NOT_LAST

    override fun onStart() {
        updateCurrentFlowScreen()
        initStateButtonAgree()
        // Reads the state that initStateButtonAgree sets just before, so these two keep this
        // order.
        initAgreeButtonTitle()
        // The callback shows the "already exists" error dialog.
        eventScreenName?.let { eventsRepository.sendStatusOpenedScreen(it) { showDialogEaAlreadyExists() } }
    }

    override fun onStop() {}

    override fun onBackPressed() {
        view.goBack()
    }

    override fun onClickAgree() {
        eventScreenName?.let { eventsRepository.sendStatusLeavedScreen(it) { showDialogEaAlreadyExists() } }
        navigateToNextFlowScreen()
    }

    override fun onClickTermsOfUse() {
        navigateTo(Screens.ExternalBrowserFlow(GetIDSDK.di!!.repository.setupRepository().baseUrl + TERMS_OF_USE))
    }

    override fun onClickPrivacyPolicy() {
        navigateTo(Screens.ExternalBrowserFlow(GetIDSDK.di!!.repository.setupRepository().baseUrl + PRIVACY_POLICY))
    }

    fun updateCurrentFlowScreen() {
        flowRepository.updateCurrentFlowScreen(flowScreen)
        flowRepository.updateCurrentFormTitle(formTitleScreen)
    }

    /**
     * The step that follows the current one is the last when only Thank you, or nothing, is left.
     */
    fun initStateButtonAgree() {
        // getOrNull turns an index past the end, or a negative one, into null, which counts as
        // last.
        val next = flowRepository.getActiveFlows().getOrNull(flowRepository.getIndexNextScreen())
        stateButtonAgree = if (next == null || next.name == Screens.ThankYou.screenKey) {
            FlowScreenPositionState.NEXT_IS_LAST
        } else {
            FlowScreenPositionState.NEXT_IS_NOT_LAST
        }
    }

    open fun initAgreeButtonTitle() {
        val title = if (stateButtonAgree == FlowScreenPositionState.NEXT_IS_LAST) TranslationKey.GLOBAL_SHARED_FINISH
        else TranslationKey.GLOBAL_SHARED_NEXT
        view.setAgreeButtonTitle(Localization.translation(title))
    }

    fun showDialogEaAlreadyExists() {
        view.showError(EA_ALREADY_EXISTS)
    }

    fun navigateTo(screen: SupportAppScreen) {
        router.navigateTo(screen.toScreen())
    }

    /**
     * Opens the screen after the current one in the flow. Loading, which sends the application,
     * comes after the last step that gathers data and before Thank you; when nothing is left the
     * SDK closes.
     */
    fun navigateToNextFlowScreen() {
        val flows = flowRepository.getActiveFlows()
        // From Loading the next step is Thank you, wherever it sits in the list; if it is absent,
        // the SDK closes.
        val next = if (flowScreen == Screens.Loading.screenKey) {
            flows.firstOrNull { it.name == Screens.ThankYou.screenKey }
        } else {
            // A negative index is read as the first screen, e.g. -1 gives 0.
            flows.getOrNull(flowRepository.getIndexNextScreen().coerceAtLeast(0))
        }
        when {
            // Example: for the flow Form, Selfie, ThankYou, leaving Selfie opens Loading instead
            // of ThankYou, Loading opens ThankYou, and ThankYou, with nothing left, closes the
            // SDK.
            flowScreen != Screens.Loading.screenKey && flowScreen != Screens.ThankYou.screenKey &&
                (next == null || next.name == Screens.ThankYou.screenKey) -> navigateTo(Screens.Loading)
            next == null -> exit()
            else -> navigateTo(screenOf(next))
        }
    }

    fun back() {
        // Goes back one screen, while exit closes the whole chain.
        router.exit()
    }

    fun exit() {
        router.finishChain()
    }

    fun <T> handleRequest(request: suspend () -> Response<T>?, onSuccess: (T?) -> Unit) =
        handleRequest(false, request, onSuccess)

    /**
     * Runs the request off the main thread and hands its body, with the response code set, to
     * onSuccess on the main thread; an error answer's body is read as the type the service
     * method answers with. A refused key or token and an unknown flow end the start instead: the
     * host gets "fail" and the critical error screen shows.
     */
    fun <T> handleRequest(withProgress: Boolean = false, request: suspend () -> Response<T>?, onSuccess: (T?) -> Unit) {
        if (withProgress) view.showLoading()
        // Launched on Main so that the loading and onSuccess touch views on the main thread.
        // GlobalScope ties the request to no screen's lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            val response = try {
                withContext(Dispatchers.IO) { request() }
            } catch (e: Exception) {
                // A thrown request, such as one with no network, gives null, and onSuccess then
                // gets null.
                null
            }
            if (withProgress) view.hideLoading()
            val error = response?.let { criticalError(it) }
            // A critical error ends the flow, and onSuccess is not called.
            if (error != null) return@launch failFlow(error)
            // A non-2xx answer has no body, so the error body is parsed instead; null if that
            // fails.
            val body = response?.body() ?: response?.let { errorBody(it) }
            (body as? BaseResponse)?.responseCode = response?.code()
            onSuccess(body)
        }
    }

    /**
     * Ends the flow on a critical error: the host gets "fail" and the critical error screen shows.
     */
    fun failFlow(error: GetIDError) {
        eventsRepository.verificationFlowFail(error)
        view.showErrorScreen(error.name)
    }

    /**
     * The body type is the one the suspending service method's continuation takes; null when the
     * body reads as none.
     */
    private fun <T> errorBody(response: Response<T>): T? = runCatching {
        // Retrofit tags each request with its Invocation. A suspend method's last parameter is its
        // Continuation, e.g. Continuation<? super Response<UploadedSelfie>>, which gives
        // UploadedSelfie.
        val method = response.raw().request.tag(Invocation::class.java)!!.method()
        val answer = (method.genericParameterTypes.last() as ParameterizedType).actualTypeArguments[0] as WildcardType
        // A missing tag, a non-suspend method or unreadable JSON throws inside runCatching and
        // gives null.
        Gson().fromJson<T>(response.errorBody()!!.charStream(), (answer.lowerBounds[0] as ParameterizedType).actualTypeArguments[0])
    }.getOrNull()

    private fun criticalError(response: Response<*>): GetIDError? {
        // Matched on the path alone, so any HTTP method on these endpoints counts.
        val path = response.raw().request.url.encodedPath
        return when {
            // 401 on the token call means the key is refused, and on configuration the token; 404
            // on configuration means the flow is unknown.
            path == AppEndpoint.TOKEN && response.code() == 401 -> GetIDError.INVALID_KEY
            path == AppEndpoint.CONFIGURATION && response.code() == 401 -> GetIDError.INVALID_TOKEN
            path == AppEndpoint.CONFIGURATION && response.code() == 404 -> GetIDError.FLOW_NOT_FOUND
            else -> null
        }
    }

    private fun screenOf(item: ScreenFlowItem): SupportAppScreen {
        // Form is one shared screen, so its title is set from the flow item before it opens.
        if (item.name == Screens.Form.screenKey) Screens.Form.setTitle(item.formTitle.orEmpty())
        // first throws if the flow names a screen not in FLOW_SCREENS.
        return FLOW_SCREENS.first { it.screenKey == item.name }
    }

    private fun SupportAppScreen.toScreen(): Screen {
        // A screen with an activity intent opens as an activity, otherwise as a fragment that
        // clears the container; fragment!! throws if the screen has neither.
        val intent = getActivityIntent(view.viewContext)
        return if (intent != null) ActivityScreen(screenKey, null, Creator { intent })
        else FragmentScreen(screenKey, true, Creator { fragment!! })
    }

    private companion object {
        const val TERMS_OF_USE = "/terms-of-use"
        const val PRIVACY_POLICY = "/privacy-policy"
        /**
         * Shown as is in the error dialog, without translation.
         */
        const val EA_ALREADY_EXISTS = "An application for this customer already exists"

        /**
         * Screens a flow item can name. Loading is left out because navigateToNextFlowScreen opens
         * it directly.
         */
        val FLOW_SCREENS = listOf(
            Screens.Form, Screens.Consent, Screens.ChooseDocumentType, Screens.PickDocumentImage,
            Screens.FrontGuideline, Screens.FrontPhotoDocument, Screens.BackGuideline,
            Screens.BackPhotoDocument, Screens.LibraryPhotoDocument, Screens.SelfieGuideline,
            Screens.Selfie, Screens.LivenessCheck, Screens.VideoRecording,
            Screens.VideoRecordingPreview, Screens.ThankYou
        )
    }
}
