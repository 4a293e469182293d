/*
 * Holds photo and selfie capture state: permission and guideline flags, the selfie file id, the
 * selfie video length and the captured media files.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.helpers.empty

import java.io.File

internal class PhotoState {

    var isVideoPermission:Boolean = false
    var isShowGuideline:Boolean = true
    var selfieFileId: String? = null
    /**
     * Starts at 3 seconds; setSelfieVideoSecondsDuration can only lower it, and clean() restores
     * 3.
     */
    var selfieVideoSecondsDuration: Int = defaultSelfieVideoSecondsDuration()

    var frontDocumentMedia: File? = defaultMedia()
    var backDocumentMedia: File? = defaultMedia()
    var selfieMediaPic: File? = defaultMedia()

    fun clean(){
        selfieVideoSecondsDuration = defaultSelfieVideoSecondsDuration()
        frontDocumentMedia = defaultMedia()
        backDocumentMedia = defaultMedia()
        selfieMediaPic = defaultMedia()
        isVideoPermission = false
        isShowGuideline = true
        selfieFileId = String.empty
    }

    // Caps the current duration at the given maximum, if one is given
    fun setSelfieVideoSecondsDuration(maxVideoDuration: Int?) {
        // With the default of 3, a maximum of 2 gives 2, a maximum of 5 keeps 3, and null leaves
        // the value unchanged.
        maxVideoDuration?.let {
            selfieVideoSecondsDuration = selfieVideoSecondsDuration.coerceAtMost(maxVideoDuration)
        }
    }

    private fun defaultSelfieVideoSecondsDuration() = 3
    private fun defaultMedia() = null
}
