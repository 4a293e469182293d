/*
 * Top-level configuration holder; any of its four parts may be null.
 */
package com.sdk.getidlib.internal

internal data class RawConfiguration(
    val name: String?,
    val flow: List<RawFlowItem>?,
    val settings: RawSettings?,
    val styles: RawStyles?
)
