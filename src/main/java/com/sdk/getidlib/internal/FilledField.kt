/*
 * Pairs one FieldType with its string content; data-class equality compares both values.
 */
package com.sdk.getidlib.internal

data class FilledField(val fieldType: FieldType, val content: String)
