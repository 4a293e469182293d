/*
 * Keeps the ordered list of screen items that navigation steps through, and marks which screen and
 * which form step are current. getActiveFlows returns a List, while getAllFlow returns the
 * ArrayList itself.
 */
package com.sdk.getidlib.model.data.repository.flow

import com.sdk.getidlib.model.app.navigation.ScreenFlowItem

/**
 * The flow's screens in order and the screen shown now.
 */
interface FlowRepository {
    fun onUpdateFlow(indexItemPosition: Int, flow: ScreenFlowItem)
    fun onUpdateFlows(flows: List<ScreenFlowItem>)
    fun getAllFlow(): ArrayList<ScreenFlowItem>
    fun getActiveFlows(): List<ScreenFlowItem>
    fun updateCurrentFlowScreen(flowScreen: String?)
    fun updateCurrentFormTitle(formTitleScreen: String?)
    fun getIndexNextScreen(): Int
    fun isInitFlow(): Boolean
}
