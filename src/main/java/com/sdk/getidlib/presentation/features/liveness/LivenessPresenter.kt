/*
 * startRecognize registers the presenter as the repository's DetectListener and shows the info
 * dialog, and clicking that dialog calls init on an IO coroutine. The server's callbacks then
 * drive the screen: startTask shows a command and opens the frame gate, while taskComplete,
 * success and failure close it again. failure and the OK dialog click dispose of the connection,
 * and the OK click then moves on through the flow. A fatal connection error fails the whole flow
 * on the main thread.
 */
package com.sdk.getidlib.presentation.features.liveness

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.model.entity.liveness.FaceActionEnum
import com.sdk.getidlib.model.entity.liveness.LivenessResponse
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Once the user has read the info dialog, connects to the liveness server, shows each task it
 * gives and sends it the camera frames while a task runs. The server's answers arrive on the
 * socket's thread.
 */
internal class LivenessPresenter(
    private val livenessRepository: LivenessRepository,
    private val documentTypeRepository: DocumentTypeRepository
) : BasePresenterImpl<LivenessContract.View>(), LivenessContract.Presenter, DetectListener, EventsListener {

    override lateinit var view: LivenessContract.View
    override var flowScreen: String? = Screens.LivenessCheck.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = "liveness"

    @Volatile
    private var isTaskRunning = false

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(Localization.translation(TranslationKey.LIVENESS_INFO_TITLE))
    }

    override fun startRecognize() {
        livenessRepository.setupDetectListener(this)
        view.showLivenessInfoDialog()
    }

    override fun onClickStatusInfoDialog() {
        // Connecting runs on IO so it stays off the main thread, and the presenter passes itself
        // in; each click on the info dialog starts a new init.
        GlobalScope.launch(Dispatchers.IO) { livenessRepository.init(this@LivenessPresenter) }
    }

    override fun sendFrame(data: ByteArray) {
        if (isTaskRunning) livenessRepository.sendFrame(data)
    }

    override fun startTask(task: String?) {
        isTaskRunning = true
        // An unknown or null task still sets isTaskRunning but matches no branch, so frames are
        // sent while the command dialog stays unchanged.
        when (task) {
            FaceActionEnum.SMILE.action -> view.showLivenessCommandSmile()
            FaceActionEnum.CLOSE_EYES.action -> view.showLivenessCommandCloseEyes()
            FaceActionEnum.TURN_RIGHT.action -> view.showLivenessCommandTurnRight()
            FaceActionEnum.TURN_LEFT.action -> view.showLivenessCommandTurnLeft()
            FaceActionEnum.CLOSE_ANY_EYE.action -> view.showLivenessCommandCloseAnyEyes()
        }
    }

    override fun taskComplete() {
        isTaskRunning = false
        view.showLivenessCommandGood()
    }

    override fun success() {
        isTaskRunning = false
        view.hideLivenessCommandDialog()
        view.showLivenessCheckStatusOk()
    }

    override fun failure(failure: String) {
        isTaskRunning = false
        // The connection is closed here, so a retry from the error dialog must go back through the
        // info dialog, whose click calls init again.
        livenessRepository.dispose()
        view.hideLivenessCommandDialog()
        view.showLivenessCheckStatusError(failure)
    }

    override fun warning(warning: LivenessResponse.LivenessWarning) {
        val otherAction = warning.otherAction
        // When otherAction is present the warning pairs what was detected with what was asked;
        // otherwise warningType is shown as the text.
        if (otherAction != null) view.showLivenessWarningOtherAction(otherAction.detected, otherAction.task)
        else view.showLivenessWarning(warning.warningType)
    }

    override fun showFatalErrorScreen(error: GetIDError) {
        // failFlow touches the view, so it is moved to the main thread, since this callback may
        // arrive on another thread.
        GlobalScope.launch(Dispatchers.Main) { failFlow(error) }
    }

    override fun onClickStatusOkDialog() {
        // The connection is closed before onClickAgree sends the leave event and opens the next
        // flow screen.
        livenessRepository.dispose()
        onClickAgree()
    }

    /**
     * A failed check starts again from the info dialog, with a new connection.
     */
    override fun onClickStatusErrorDialog() {
        view.showLivenessInfoDialog()
    }

    /**
     * A warning dialog click changes nothing, and isTaskRunning keeps its value, so frames keep
     * flowing if a task is running.
     */
    override fun onClickStatusWarningDialog() {}

    override fun permissionDenied() {
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun onClickToGoSettings() {
        view.openAppSettings()
        // The host is told the flow failed with DENY_PERMISSION before the activity closes.
        eventsRepository.verificationFlowFail(GetIDError.DENY_PERMISSION)
        view.finish()
    }

    override fun isRTL(): Boolean = documentTypeRepository.getIsRTL()
}
