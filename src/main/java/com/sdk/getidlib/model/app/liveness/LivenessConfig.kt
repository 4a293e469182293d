/*
 * Parcelable liveness settings: a sequence-randomizer flag, defaulting to true, and the active
 * actions list, which may be null.
 */
package com.sdk.getidlib.model.app.liveness

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
internal data class LivenessConfig(
    var isSequenceRandomizerEnabled: Boolean = true,
    var activeLivenessActions: List<LivenessAction>? = emptyList()
) : Parcelable
