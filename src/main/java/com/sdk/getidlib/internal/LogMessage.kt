package com.sdk.getidlib.internal

/**
 * Class describing LogMessage
 */
data class LogMessage(val level: LogLevel, val message: String)
