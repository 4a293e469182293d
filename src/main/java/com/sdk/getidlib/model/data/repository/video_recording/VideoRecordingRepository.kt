/*
 * Holds the video step's phrases, duration and recorded file, plus the suspend upload of that
 * file. The stored recording id is what LoadingRepositoryImpl sends as the video face.
 */
package com.sdk.getidlib.model.data.repository.video_recording

import com.sdk.getidlib.model.app.video_recording.VideoRecordingConfig
import com.sdk.getidlib.model.entity.files.UploadResponse
import java.io.File
import retrofit2.Response

/**
 * The video step: its phrases and duration, the recorded file and its upload.
 */
interface VideoRecordingRepository {
    fun configVideoRecordingParams(videoRecordingConfig: VideoRecordingConfig)
    fun getReadableText(): String
    fun getDuration(): Int
    fun saveVideo(videoRecorded: File?)
    fun getVideo(): File?
    fun setVideoDuration(maxVideoDuration: Int)
    fun setPhrases(phrases: List<String>)
    fun getPhrases(): List<String>
    suspend fun uploadVideoRecording(video: File): Response<UploadResponse>
    /**
     * A null or empty id here leaves the video face out of the application.
     */
    fun setVideoRecordingId(fileId: String?)
    fun getVideoRecordingId(): String?
}
