package com.sdk.getidlib.internal

/**
 * A form field of the configuration and whether it must be filled.
 */
data class FieldToFill(val type: FieldType, val required: Boolean)
