/*
 * Response body for one checked document: the extracted fields, the issuing country, the document
 * type, a conclusion string, photo issues for each side and file ids for each side. It extends
 * BaseResponse, and none of its nullable fields has a default value.
 */
package com.sdk.getidlib.model.entity.documents

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

data class DocumentData(
    @SerializedName("fileIds")
    @Expose
    var fileIds: FileIds?,

    @SerializedName("extractedData")
    @Expose
    var extractedData: List<Field>?,

    @SerializedName("issuingCountry")
    @Expose
    var issuingCountry: String?,

    @SerializedName("documentType")
    @Expose
    var documentType: String?,

    @SerializedName("conclusion")
    @Expose
    var conclusion: String?,

    @SerializedName("photoIssues")
    @Expose
    var photoIssues: PhotoIssues?

) : BaseResponse()
