/*
 * Lists of photo issue strings for each side of a document; either list may be null.
 */
package com.sdk.getidlib.model.entity.documents

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PhotoIssues(
    @SerializedName("front")
    @Expose
    var front: List<String>?,

    @SerializedName("back")
    @Expose
    var back: List<String>?
)
