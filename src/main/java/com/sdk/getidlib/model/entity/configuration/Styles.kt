package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName

/**
 * Description of the SDK styles
 * @param name of styles
 * @param theme the general color scheme for the SDK screens
 */
data class Styles(
    @SerializedName("name")
    val name: String?,
    @SerializedName("theme")
    val theme: Theme?
)
