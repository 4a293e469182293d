/*
 * Per-field setting that records only whether the field is required.
 */
package com.sdk.getidlib.internal

data class FormField(val required: Boolean)
