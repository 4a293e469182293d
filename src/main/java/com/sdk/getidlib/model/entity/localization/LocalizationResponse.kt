/*
 * Gson response model holding a "translations" string map, the available Locales and a locale
 * string, adding to what BaseResponse holds.
 */
package com.sdk.getidlib.model.entity.localization

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

internal class LocalizationResponse(
    @SerializedName("translations")
    @Expose
    var translations: Map<String, String>? = null,
    @SerializedName("locales")
    @Expose
    var locales: List<Locales>? = null,
    @SerializedName("locale")
    @Expose
    var locale: String? = null
) : BaseResponse()
