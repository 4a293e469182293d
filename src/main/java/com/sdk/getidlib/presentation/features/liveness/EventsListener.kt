package com.sdk.getidlib.presentation.features.liveness

import com.sdk.getidlib.model.entity.events.GetIDError

/**
 * Errors of the liveness connection that end the flow.
 */
interface EventsListener {
    /**
     * Called off the main thread; the presenter moves it to Main before touching the view.
     */
    fun showFatalErrorScreen(error: GetIDError)
}
