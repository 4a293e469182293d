/*
 * Gson response model that reads the "locales" array into Locales entries, adding to what
 * BaseResponse holds.
 */
package com.sdk.getidlib.model.entity.localization

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

internal class LocalesResponse(

    @SerializedName("locales")
    @Expose
    var locales: List<Locales>? = null

) : BaseResponse()
