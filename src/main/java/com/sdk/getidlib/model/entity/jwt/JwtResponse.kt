/*
 * Holds a token reply read by Gson; the JSON key token fills token, null when absent, and
 * data-class equality compares only token.
 */
package com.sdk.getidlib.model.entity.jwt

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

data class JwtResponse(
    @SerializedName("token")
    @Expose
    var token: String? = null
): BaseResponse()
