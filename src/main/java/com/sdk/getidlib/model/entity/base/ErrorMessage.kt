/*
 * Holds the error name and message that BaseResponse carries in its errorMessage field.
 */
package com.sdk.getidlib.model.entity.base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ErrorMessage(

    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("message")
    @Expose
    var message: String? = null
)
