/*
 * Nullable file ids for the front and back sides of a document.
 */
package com.sdk.getidlib.model.entity.documents

import com.google.gson.annotations.SerializedName

class FileIds(
    @SerializedName("front")
    var front: String?,

    @SerializedName("back")
    var back: String?

)
