/*
 * Lists both liveness checks; being Parcelable lets each LivenessAction holding one be parcelled.
 */
package com.sdk.getidlib.model.app.liveness

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
internal enum class LivenessType : Parcelable {
    SMILE, CLOSED_EYES
}
