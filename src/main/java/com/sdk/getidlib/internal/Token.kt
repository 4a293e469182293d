package com.sdk.getidlib.internal

/**
 * The JWT that authorises the calls of one flow.
 */
data class Token(val value: String)
