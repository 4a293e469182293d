/*
 * Holds three nullable strings that Gson reads from the JSON keys named in each annotation.
 */
package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName

class AndroidPlatformSpecific(
    @SerializedName("integrationLang") val integrationLang: String?,
    @SerializedName("installation") val installation: String?,
    @SerializedName("initialization") val initialization: String?
)
