/*
 * Keeps screen-flow navigation state in a shared FlowState: the ordered flow items plus the name
 * and form title of the screen now shown. getIndexNextScreen searches only the active flows, so
 * its index refers to that list rather than to getAllFlow. A null screen name marks the start of
 * the flow.
 */
package com.sdk.getidlib.model.data.repository.flow

import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.cache.runtime.FlowState

class FlowRepositoryImpl(
    private val flowState: FlowState
) : FlowRepository {

    override fun onUpdateFlow(indexItemPosition: Int, flow: ScreenFlowItem) {
        // Inserts rather than replaces, shifting later items right; an index outside 0..size
        // throws IndexOutOfBoundsException.
        flowState.flows.add(indexItemPosition, flow)
    }

    override fun onUpdateFlows(flows: List<ScreenFlowItem>) {
        flowState.flows = ArrayList(flows)
    }

    override fun getAllFlow(): ArrayList<ScreenFlowItem> {
        // Returns the stored list itself, so changes made by the caller alter the shared state.
        return flowState.flows
    }

    override fun getActiveFlows(): List<ScreenFlowItem> {
        return flowState.getActiveFlows()
    }

    override fun updateCurrentFlowScreen(flowScreen: String?) {
        flowState.currentFlowScreenName = flowScreen
    }

    override fun updateCurrentFormTitle(formTitleScreen: String?) {
        flowState.currentFormTitle = formTitleScreen
    }

    override fun getIndexNextScreen(): Int {
        val index = getActiveFlows().indexOfFirst { value ->
            isCurrentScreen(value)
        }
        // If the current screen is at active index 2 this returns 3, which equals the list size
        // when it is the last screen.
        return if (index == -1) -1 else index + 1
    }

    override fun isInitFlow(): Boolean =
        flowState.currentFlowScreenName == null

    // Form screens share one name, so they are told apart by their title
    private fun isCurrentScreen(value: ScreenFlowItem): Boolean {
        return if (flowState.currentFormTitle != null && flowState.currentFlowScreenName == "Form") {
            value.name == flowState.currentFlowScreenName && value.formTitle == flowState.currentFormTitle
        } else
            value.name == flowState.currentFlowScreenName
    }
}
