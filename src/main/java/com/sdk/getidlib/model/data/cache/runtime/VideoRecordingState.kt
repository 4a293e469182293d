/*
 * Holds the limits and results of one video recording. clean() puts every property back to its
 * default, and setVideoSecondsDuration can only lower the current limit.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.helpers.empty
import java.io.File
import kotlin.math.min

class VideoRecordingState {

    var videoSecondsDuration: Int = defaultVideoSecondsDuration()

    var readableText = String.empty
    var phrases = listOf<String>()
    var video: File? = defaultMedia()
    var videoId: String? = defaultMedia()

    fun clean() {
        videoSecondsDuration = defaultVideoSecondsDuration()
        video = defaultMedia()
        videoId = defaultMedia()
        readableText = String.empty
        phrases = listOf()
    }

    /**
     * Keeps the smaller value: from the default 10, passing 30 keeps 10 and passing 5 gives 5;
     * null changes nothing.
     */
    fun setVideoSecondsDuration(maxVideoDuration: Int?) {
        maxVideoDuration?.run {
            videoSecondsDuration = min(this, videoSecondsDuration)
        }
    }

    private fun defaultVideoSecondsDuration() = 10
    private fun defaultMedia() = null
}
