/*
 * Holds one field's type and whether it is required, both nullable.
 */
package com.sdk.getidlib.internal

internal data class RawField(
    val fieldType: String?,
    val required: Boolean?
)
