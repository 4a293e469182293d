/*
 * The four verification event kinds, and each one maps to exactly one listener callback.
 */
package com.sdk.getidlib.app.common.receivers.event

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class EventType: Parcelable {
    EVENT_ERROR,
    EVENT_START,
    EVENT_CANCEL,
    EVENT_COMPLETE
}
