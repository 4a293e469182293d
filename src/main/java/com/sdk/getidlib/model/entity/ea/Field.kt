/*
 * Holds one data field, identified by fieldType and category, with its value carried as a string
 * in content.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Field (
                   @SerializedName("fieldType")
    @Expose
    var fieldType:String? = null,
    @SerializedName("category")
    @Expose
    var category:String? = null,

    @SerializedName("content")
    @Expose
    var content:String? = null
)
