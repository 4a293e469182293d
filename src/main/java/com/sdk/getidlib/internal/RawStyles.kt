/*
 * Holds three optional string-to-string maps for the base, light and dark themes.
 */
package com.sdk.getidlib.internal

internal data class RawStyles(
    val theme: Map<String, String>?,
    val lightTheme: Map<String, String>?,
    val darkTheme: Map<String, String>?
)
