package com.sdk.getidlib.internal

/**
 * A step event: the screen and the phase it reached.
 */
data class Event(val step: String, val stepPhase: String)
