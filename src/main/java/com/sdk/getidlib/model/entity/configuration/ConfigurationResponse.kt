/*
 * Models the configuration reply: a name, dictionary text, a flow list, platform settings and
 * optional styles, each mapped from a JSON key by Gson.
 */
package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

data class ConfigurationResponse(
    @SerializedName("name") val name: String?,
    @SerializedName("dictionary") val dictionary: String,
    @SerializedName("flow") val flow: List<Flow>,
    @SerializedName("platformSpecific") val platformSpecific: PlatformSpecific,
    @SerializedName("styles") val styles: Styles?,
    ) : BaseResponse()
