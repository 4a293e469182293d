/*
 * Describes one form field read from JSON: its type, content, required flag and optional label,
 * category and hint.
 */
package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.helpers.empty

/**
 * These defaults apply when Kotlin code builds the object; Gson fills fields without them unless a
 * no-argument constructor exists.
 */
data class Fields(
    @SerializedName("fieldType") val fieldType: String,
    @SerializedName("contentType") val contentType: String? = "string",
    @SerializedName("language") val language: String? = String.empty,
    @SerializedName("content") val content: String?,
    @SerializedName("required") val required: Boolean,
    @SerializedName("label") val label: String? = null,
    @SerializedName("category") val category: String? = null,
    @SerializedName("displayHint") val displayHint: Boolean = false,
    @SerializedName("hint") val hint: String? = null,

)
