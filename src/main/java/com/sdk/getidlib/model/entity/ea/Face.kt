/*
 * Describes one face capture by its kind, uploaded file id and signature string, as an entry in
 * the application's faces list.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Face (
    @SerializedName("kind")
    @Expose
    var kind: String? = null,
    @SerializedName("fileId")
    @Expose
    var fileId: String? = null,
    @SerializedName("signature")
    @Expose
    var signature: String? = null
)
