/*
 * Host callbacks are posted at once as an Event extra under one fixed action. Screen and liveness
 * events are instead sent on a coroutine, and the only answer that gets a reaction is HTTP 409. A
 * failed send is dropped without retry. Screen events are stamped when the method is called, not
 * when the request goes out.
 */
package com.sdk.getidlib.model.data.repository.events

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sdk.getidlib.app.common.receivers.event.Event
import com.sdk.getidlib.app.common.receivers.event.EventType
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.app.event.EventStepPhase
import com.sdk.getidlib.model.entity.events.EventScreen
import com.sdk.getidlib.model.entity.events.FlowEventRequest
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Host events go out on the local broadcast that BroadcastReceiverManager listens to; screen
 * events go to the server's event endpoint.
 */
internal class EventsRepositoryImpl(
    private val networkComponent: NetworkComponent,
    private val localBroadcast: LocalBroadcastManager
) : EventsRepository {

    /**
     * The time zone is set to UTC so that the literal 'Z' suffix in the pattern is accurate.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    override fun verificationFlowStart() = post(Event(EventType.EVENT_START))

    override fun verificationFlowCancel() = post(Event(EventType.EVENT_CANCEL))

    override fun verificationFlowFail(error: GetIDError) = post(Event(EventType.EVENT_ERROR, errorValue = error))

    override fun verificationFlowComplete(application: GetIDApplication) =
        post(Event(EventType.EVENT_COMPLETE, application = application))

    /**
     * The opened and left screen events carry the same screen name, with the STARTED and COMPLETED
     * phases respectively.
     */
    override fun sendStatusOpenedScreen(screenName: String, onEaAlreadyExists: () -> Unit) =
        send(EventScreen(screenName, EventStepPhase.STARTED, sdf.format(Date())), onEaAlreadyExists)

    override fun sendStatusLeavedScreen(screenName: String, onEaAlreadyExists: () -> Unit) =
        send(EventScreen(screenName, EventStepPhase.COMPLETED, sdf.format(Date())), onEaAlreadyExists)

    /**
     * Liveness events arrive with their own phase and time, and a 409 answer to them is ignored.
     */
    override fun sendLivenessEvents(eventScreen: EventScreen) = send(eventScreen) {}

    private fun post(event: Event) {
        // The event travels as the "data" extra of an "event_data" intent, and a receiver has to
        // read it back with these same keys.
        localBroadcast.sendBroadcast(Intent(ACTION).putExtra(DATA, event))
    }

    private fun send(eventScreen: EventScreen, onEaAlreadyExists: () -> Unit) {
        // The coroutine launches on Main so onEaAlreadyExists runs on the main thread, and only
        // the request moves to IO. GlobalScope ties it to no screen, so it may finish after the
        // screen has gone.
        GlobalScope.launch(Dispatchers.Main) {
            val response = try {
                withContext(Dispatchers.IO) {
                    networkComponent.appService().sendIntermediateStatus(FlowEventRequest(eventScreen))
                }
            } catch (e: Exception) {
                // Any exception is treated as no answer, so the callback is skipped.
                null
            }
            // Only HTTP 409 runs the callback. Every other code, success or error, is ignored.
            if (response?.code() == CONFLICT) onEaAlreadyExists()
        }
    }

    private companion object {
        const val ACTION = "event_data"
        const val DATA = "data"
        const val CONFLICT = 409
    }
}
