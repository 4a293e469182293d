/*
 * Builds one local-broadcast receiver as soon as the object is created, and it hands verification
 * flow events to the given listener. stop() unregisters that receiver, so call it once events are
 * no longer wanted.
 */
package com.sdk.getidlib.app.common.receivers

import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError

internal class BroadcastReceiverManager(
    val context: Context,
    eventListener: BroadcastReceiverListener
) {

    private lateinit var eventBroadcastReceiver: EventBroadcastReceiver

    init {
        initBroadcastReceivers(context, eventListener)
    }

    fun stop() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(eventBroadcastReceiver)
    }

    private fun initBroadcastReceivers(
        context: Context,
        eventListener: BroadcastReceiverListener?
    ) {
        if (eventListener == null) return
        // An anonymous delegate wraps the listener and passes each of the four callbacks through
        // unchanged.
        eventBroadcastReceiver = EventBroadcastReceiver(object : BroadcastReceiverListener {
            override fun verificationFlowStart() {
                eventListener.verificationFlowStart()
            }

            override fun verificationFlowCancel() {
                eventListener.verificationFlowCancel()
            }

            override fun verificationFlowFail(error: GetIDError) {
                eventListener.verificationFlowFail(error)
            }

            override fun verificationFlowComplete(application: GetIDApplication) {
                eventListener.verificationFlowComplete(application)
            }
        })
        // Local broadcasts stay inside this app's process, and only intents sent through
        // LocalBroadcastManager with the "event_data" action reach this receiver.
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(eventBroadcastReceiver, IntentFilter("event_data"))
    }
}
