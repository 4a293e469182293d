/*
 * Enumerates the verification flow's screens; Parcelable, so values can travel in Intents and
 * Bundles.
 */
package com.sdk.getidlib.config

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class FlowScreens: Parcelable {
    SCREEN_CONSENT,
    SCREEN_FORM,
    SCREEN_DOCUMENT,
    SCREEN_SELFIE,
    SCREEN_LIVENESS,
    SCREEN_VIDEO_RECORDING,
    SCREEN_THANKS
}
