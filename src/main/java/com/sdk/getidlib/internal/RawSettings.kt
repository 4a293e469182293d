/*
 * Holds nullable dictionary, log level and language-choice settings as plain values.
 */
package com.sdk.getidlib.internal

internal data class RawSettings(
    val dictionary: String?,
    val logLevel: String?,
    val showLanguageChoice: Boolean?
)
