/*
 * A country entry read from JSON by Gson, listing the document types it accepts; every field may
 * be null.
 */
package com.sdk.getidlib.model.entity.countries

import com.google.gson.annotations.SerializedName

data class Country(
    @SerializedName("name")
    var name: String? = null,

    @SerializedName("country")
    var country: String? = null,

    @SerializedName("documentTypes")
    var documentTypes: List<String>? = null
)
