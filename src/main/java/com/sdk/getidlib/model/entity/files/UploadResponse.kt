/*
 * Holds an upload reply read by Gson; the JSON key fileId fills fileId, which stays null if the
 * key is missing.
 */
package com.sdk.getidlib.model.entity.files

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

class UploadResponse(
        @SerializedName("fileId")
        @Expose
        var fileId: String? = null
) : BaseResponse()
