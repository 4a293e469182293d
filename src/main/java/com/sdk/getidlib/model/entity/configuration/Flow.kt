package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName

/**
 * The main configuration of the validation flow
 *
 * @param component the name of the component whose state is used
 * @param prefill whether to perform pre-filling the form or not
 * @param showGuide whether to show document photo guide or not
 * @param showDocumentChoice whether to show screen document selection or not
 * @param allowFromGallery whether to allow user to load photo from gallery or not
 * @param fields list of document names
 * @param requiredFields list of document form fields that the user must fill in
 * @param countriesDocumentTypes description of countries and their supported documents
 * @param defaultFrameShape the shape of the frame for capturing a photo of the document
 * @param phrases list of pronounced phrases when recording the selfie with liveness video process
 * @param maxVideoDuration maximum duration of the video
 * @param servers list of server addresses to which the liveness video will be sent
 * @param jwt jwt token for accessing the server
 * @param fallbackServers list of fallback server addresses to which the liveness video will be sent in case of primary server failure
 */
data class Flow(
    @SerializedName("component")
    val component: String = "",
    @SerializedName("fields")
    val fields: List<Fields> = listOf(),
    @SerializedName("prefill")
    val prefill : Boolean = false,
    @SerializedName("showGuide")
    val showGuide : Boolean = true,
    @SerializedName("showDocumentChoice")
    val showDocumentChoice : Boolean = true,
    @SerializedName("allowFromGallery")
    val allowFromGallery : Boolean = true,
    @SerializedName("requiredFields")
    val requiredFields : List<String>? = null,
    @SerializedName("countriesDocumentTypes")
    val countriesDocumentTypes : List<CountriesDocumentTypes>? = null,
    @SerializedName("defaultFrameShape")
    val defaultFrameShape : String? = null,
    @SerializedName("fallbackServers")
    var fallbackServers: List<String>? = null,
    @SerializedName("phrases")
    var phrases: List<String>? = null,
    @SerializedName("maxVideoDuration")
    var maxVideoDuration: Int? = null,
    @SerializedName("servers")
    var servers: List<String>? =null,
    @SerializedName("jwt")
    var jwt: String? =null
)
