/*
 * Defines the shared Gson-mapped fields of server replies. Each field is nullable and stays null
 * when the JSON lacks that key.
 */
package com.sdk.getidlib.model.entity.base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

abstract class BaseResponse(

    @SerializedName("responseCode")
    @Expose
    var responseCode: Int? = null,

    @SerializedName("errorMessage")
    @Expose
    var errorMessage: ErrorMessage? = null,

    @SerializedName("statusCode")
    @Expose
    var statusCode: String? = null
)
