/*
 * Response that reads applicationId from the JSON, on top of whatever BaseResponse declares.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

class VerifyDataResponse (
    @SerializedName("applicationId")
    @Expose
    var applicationId: String
) : BaseResponse()
