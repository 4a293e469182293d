/*
 * Makes `empty` available as a call on String's companion: String.getEmpty().
 */
package com.sdk.getidlib.helpers

fun String.Companion.getEmpty(): String = empty
