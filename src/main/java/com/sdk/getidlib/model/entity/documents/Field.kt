/*
 * One data item taken from a document: its field type and its text content, both nullable.
 */
package com.sdk.getidlib.model.entity.documents

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Field(
    @SerializedName("fieldType")
    @Expose
    var fieldType: String?,

    @SerializedName("content")
    @Expose
    var content: String?

)
