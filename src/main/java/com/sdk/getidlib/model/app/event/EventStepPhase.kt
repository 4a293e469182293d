/*
 * String constants for the phase of a step in event data: started, completed or going back.
 */
package com.sdk.getidlib.model.app.event

object EventStepPhase {
    const val STARTED = "started"
    const val COMPLETED = "completed"
    const val GO_BACK = "go-back"
}
