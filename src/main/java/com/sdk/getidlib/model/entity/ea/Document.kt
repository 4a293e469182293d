/*
 * Describes one identity document for Gson JSON: issuing country, document type, image file
 * references and a flag for whether it came from the gallery.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.documents.FileIds

/**
 * Every property is nullable and defaults to null, so a caller can fill in any subset before
 * serialization.
 */
data class Document (

    @SerializedName("issuingCountry")
    @Expose
    var issuingCountry: String? = null,
    @SerializedName("documentType")
    @Expose
    var documentType: String? = null,
    @SerializedName("images")
    @Expose
    var images: FileIds? = null,

    @SerializedName("fromGallery")
    @Expose
    var fromGallery: Boolean? = null

)
