/*
 * Gson model of one entry in a "locales" JSON array, holding a label, a locale string and a
 * default flag.
 */
package com.sdk.getidlib.model.entity.localization

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class Locales(

    @SerializedName("label")
    @Expose
    var label: String? = null,
    @SerializedName("default")
    @Expose
    var default: Boolean? = null,
    @SerializedName("locale")
    @Expose
    var locale: String? = null

)
