/*
 * Combines one application's customer id, metadata, and lists of fields, documents and faces into
 * the object that the request wrapper sends.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EnvelopedApplication (

    @SerializedName("customerId")
    @Expose
    var customerId: String? = null,

    @SerializedName("metadata")
    @Expose
    var metadata: MetadataRequest? = null,

    @SerializedName("fields")
    @Expose
    var fields: List<Field>? = null,

    @SerializedName("documents")
    @Expose
    var documents: List<Document>? = null,

    @SerializedName("faces")
    @Expose
    var faces: List<Face>? = null
)
