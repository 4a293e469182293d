/*
 * Keeps video recording settings and results in a shared VideoRecordingState and uploads recorded
 * videos through the network component's app service. Setters write fields on that state and
 * getters read them back, so a getter only sees a value after the matching setter or config call
 * has run. The readable text can come from either the config or the phrases, and whichever was set
 * last wins.
 */
package com.sdk.getidlib.model.data.repository.video_recording

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.app.video_recording.VideoRecordingConfig
import com.sdk.getidlib.model.data.cache.runtime.VideoRecordingState
import com.sdk.getidlib.model.entity.files.UploadResponse
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.MultipartBody.Part.Companion.createFormData
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response

internal class VideoRecordingRepositoryImpl(
    private val videoRecordingState: VideoRecordingState,
    private val networkComponent: NetworkComponent
) : VideoRecordingRepository {

    override fun configVideoRecordingParams(videoRecordingConfig: VideoRecordingConfig) {
        videoRecordingState.apply {
            videoSecondsDuration = videoRecordingConfig.duration
            readableText = videoRecordingConfig.readableText
        }
    }

    override fun getReadableText(): String {
        return videoRecordingState.readableText
    }

    override fun getDuration(): Int {
        return videoRecordingState.videoSecondsDuration
    }

    override fun saveVideo(videoRecorded: File?) {
        videoRecordingState.video = videoRecorded
    }

    override fun getVideo(): File? {
        return videoRecordingState.video
    }

    override fun setVideoDuration(maxVideoDuration: Int) {
        videoRecordingState.setVideoSecondsDuration(maxVideoDuration)
    }

    /**
     * Overwrites the readable text with the phrases joined one per line, so ["Hello", "World"]
     * becomes "Hello\nWorld" and an empty list gives an empty string.
     */
    override fun setPhrases(phrases: List<String>) {
        videoRecordingState.phrases = phrases
        videoRecordingState.readableText = phrases.joinToString("\n")
    }

    override fun getPhrases(): List<String> {
        return videoRecordingState.phrases
    }

    override suspend fun uploadVideoRecording(video: File): Response<UploadResponse> {
        // Wraps the file as a multipart part named file with the file name blob and an MP4 media
        // type. OkHttp reads the file content only when the request body is written.
        val filePart: MultipartBody.Part = createFormData(
            FILE,
            BLOB,
            video.asRequestBody(VIDEO_MP4.toMediaTypeOrNull())
        )
        return networkComponent.appService().uploadFile(filePart)
    }

    override fun setVideoRecordingId(fileId: String?) {
        videoRecordingState.videoId = fileId
    }

    override fun getVideoRecordingId(): String? {
        return videoRecordingState.videoId
    }

    private companion object {
        const val FILE = "file"
        const val BLOB = "blob"
        const val VIDEO_MP4 = "video/mp4"
    }
}
