/*
 * Pairs one country string with the list of document type strings given for it.
 */
package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName

class CountriesDocumentTypes(
    @SerializedName("country") val country: String,
    @SerializedName("documentTypes") val documentTypes: List<String>,
)
