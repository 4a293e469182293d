/*
 * Tracks the screen flow list together with the current screen name and form title.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.model.app.navigation.ScreenFlowItem

class FlowState {
    var flows = ArrayList<ScreenFlowItem>()

    var currentFlowScreenName: String? = null
    var currentFormTitle: String? = null

    /**
     * Returns the live list itself; after clean() swaps in a new list, a reference taken earlier
     * still holds the old flows.
     */
    fun getActiveFlows(): List<ScreenFlowItem> = flows

    fun clean() {
        currentFlowScreenName = null
        currentFormTitle = null
        flows = ArrayList()
    }
}
