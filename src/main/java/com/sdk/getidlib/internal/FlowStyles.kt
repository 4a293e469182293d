/*
 * Pairs a light and a dark FlowTheme, and default fills both from FlowTheme.getDefault().
 */
package com.sdk.getidlib.internal

data class FlowStyles(val lightTheme: FlowTheme, val darkTheme: FlowTheme) {
    companion object {
        val default: FlowStyles
            get() = FlowStyles(FlowTheme.getDefault(), FlowTheme.getDefault())
    }
}
