/*
 * Parcelable video recording settings: a text to read aloud and a duration that defaults to 10.
 */
package com.sdk.getidlib.model.app.video_recording

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VideoRecordingConfig(
    var readableText: String = "My name is ...",
    var duration: Int = 10,
) : Parcelable
