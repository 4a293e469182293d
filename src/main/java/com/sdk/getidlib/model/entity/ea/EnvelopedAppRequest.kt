/*
 * Top-level request body that nests a single application under the JSON key "application".
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EnvelopedAppRequest (
    @SerializedName("application")
    @Expose
    var application: EnvelopedApplication? = null
)
