package com.sdk.getidlib.model.data.repository.events

import com.sdk.getidlib.model.entity.events.EventScreen
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError

/**
 * Tells the host how the flow goes, and the server which screens were opened and left.
 */
interface EventsRepository {
    fun verificationFlowStart()
    fun verificationFlowCancel()
    fun verificationFlowFail(error: GetIDError)
    fun verificationFlowComplete(application: GetIDApplication)

    /**
     * onEaAlreadyExists runs when the server answers that the application already exists.
     */
    fun sendStatusOpenedScreen(screenName: String, onEaAlreadyExists: () -> Unit)
    /**
     * Sent when a screen is left; it takes the same already-exists callback as opening does.
     */
    fun sendStatusLeavedScreen(screenName: String, onEaAlreadyExists: () -> Unit)
    /**
     * Liveness events also go to the server, but take no already-exists callback.
     */
    fun sendLivenessEvents(eventScreen: EventScreen)
}
