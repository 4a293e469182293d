/*
 * Turns one incoming local broadcast into one listener callback. It reads the parcelable Event
 * under the "data" extra and dispatches on its eventType.
 */
package com.sdk.getidlib.app.common.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.sdk.getidlib.app.common.receivers.event.Event
import com.sdk.getidlib.app.common.receivers.event.EventType

internal class EventBroadcastReceiver(private val listener: BroadcastReceiverListener) :
    BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent, or an intent with no "data" Event, is silently ignored.
        intent?.let { data ->
            val event = data.getParcelableExtra<Event>("data") ?: return
            when (event.eventType) {
                // An error event must carry errorValue, and a null value throws
                // NullPointerException here.
                EventType.EVENT_ERROR -> listener.verificationFlowFail(event.errorValue!!)
                EventType.EVENT_START -> listener.verificationFlowStart()
                EventType.EVENT_CANCEL -> listener.verificationFlowCancel()
                // A complete event must carry application for the same reason.
                EventType.EVENT_COMPLETE -> listener.verificationFlowComplete(event.application!!)
            }
        }
    }
}
