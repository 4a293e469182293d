/*
 * Gson response model for a selfie result: a file id, a conclusion, an external error and an error
 * code, all nullable strings on top of BaseResponse.
 */
package com.sdk.getidlib.model.entity.selfie

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

class SelfieData(
    @SerializedName("fileId")
    @Expose
    var fileId: String? = null,
    @SerializedName("conclusion")
    @Expose
    var conclusion: String? = null,
    @SerializedName("externalError")
    @Expose
    var externalError: String? = null,
    @SerializedName("errorCode")
    @Expose
    var errorCode: String? = null
) : BaseResponse()
