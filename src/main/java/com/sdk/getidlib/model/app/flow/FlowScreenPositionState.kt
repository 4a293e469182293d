package com.sdk.getidlib.model.app.flow

/**
 * Where the screen after the current one stands in the flow; it decides the agree button's title.
 */
enum class FlowScreenPositionState {
    NEXT_IS_NOT_LAST,
    /**
     * The screen after the current one is the flow's last.
     */
    NEXT_IS_LAST
}
