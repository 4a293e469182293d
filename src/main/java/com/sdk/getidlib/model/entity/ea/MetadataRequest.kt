/*
 * Gson request body carrying client metadata such as timestamp, liveness schema version, locales,
 * device, flow, external ID and string labels. Every field is nullable and defaults to null; by
 * default Gson leaves null fields out of the JSON.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MetadataRequest(

    @SerializedName("clientTimestamp") @Expose
    var clientTimestamp: String? = null,
    @SerializedName("livenessSchemaVersion") @Expose
    var livenessSchemaVersion: String? = null,
    @SerializedName("locale") @Expose
    var locale: String? = null,
    @SerializedName("selectedLocale") @Expose
    var selectedLocale: String? = null,
    @SerializedName("deviceId") @Expose
    var deviceId: String? = null,
    @SerializedName("flowName") @Expose
    var flowName: String? = null,
    @SerializedName("externalId") @Expose
    var externalId: String? = null,
    @SerializedName("labels") @Expose
    var labels: Map<String, String>? = null
)
