package com.sdk.getidlib.app.common.receivers

import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError

/**
 * The host's listener for the events of a verification flow.
 */
interface BroadcastReceiverListener {
    /**
     * Each method matches one event type the flow broadcasts: start, cancel, error and complete.
     */
    fun verificationFlowStart()
    fun verificationFlowCancel()
    fun verificationFlowFail(error: GetIDError)
    fun verificationFlowComplete(application: GetIDApplication)
}
