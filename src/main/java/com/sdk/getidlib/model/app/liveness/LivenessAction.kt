/*
 * Parcelable record of one liveness action: a title, the LivenessType it checks, and whether it is
 * active.
 */
package com.sdk.getidlib.model.app.liveness

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
internal data class LivenessAction(
    var title: String = "",
    var valueType: LivenessType,
    var isActive: Boolean = false
) : Parcelable
