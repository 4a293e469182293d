/*
 * Parcelable payload of one verification event. errorValue is read only for EVENT_ERROR and
 * application only for EVENT_COMPLETE.
 */
package com.sdk.getidlib.app.common.receivers.event

import android.os.Parcelable
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Event(
    var eventType: EventType,
    var errorValue: GetIDError? = null,
    var application: GetIDApplication? = null
): Parcelable
