/*
 * Models a liveness message as Parcelable data classes nested in an outer class with no members of
 * its own; the message record links to optional failure, warning and artifact records, and a
 * warning can hold an other-action record.
 */
package com.sdk.getidlib.model.entity.liveness

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

class LivenessResponse {
    /**
     * Only messageType is non-null here, so readers must null-check every other field.
     */
    @Parcelize
    data class LivenessDataResponse(
        val messageType: String,
        val task: String?,
        val warningType: String?,
        val errorType: String?,
        val failure: LivenessFailure?,
        val warning: LivenessWarning?,
        val artifactInfo: ArtifactInfo?
    ): Parcelable

    @Parcelize
    data class LivenessFailure(
        val errorType: String,
        val faceDetectionError: String
    ): Parcelable

    @Parcelize
    data class LivenessWarning(
        val sessionError: String?,
        val warningType: String,
        val otherAction: LivenessOtherActionWarning?
    ): Parcelable

    @Parcelize
    data class LivenessOtherActionWarning(
        val detected: String,
        val task: String
    ): Parcelable

    @Parcelize
    data class ArtifactInfo(
        val kind: String,
        val signature: String,
        val fileId: String
    ): Parcelable
}
