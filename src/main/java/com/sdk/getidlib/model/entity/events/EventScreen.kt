/*
 * Parcelable, Gson-mapped record of a flow step event. It carries the step, its phase and a client
 * timestamp, and may carry a liveness server message; FlowEventRequest sends it under the JSON key
 * event.
 */
package com.sdk.getidlib.model.entity.events

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.liveness.LivenessResponse
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EventScreen(
    @SerializedName("step") @Expose
    var step: String? = null,
    @SerializedName("stepPhase") @Expose
    var stepPhase: String? = null,
    @SerializedName("clientTimestamp") @Expose
    var clientTimestamp: String? = null,
    @SerializedName("livenessServerMessage") @Expose
    var livenessServerMessage: LivenessResponse.LivenessDataResponse? = null
) : Parcelable
