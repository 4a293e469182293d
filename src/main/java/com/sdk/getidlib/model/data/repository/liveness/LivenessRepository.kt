/*
 * Contract for a liveness check: setup calls for config, servers, JWT and listeners, a detection
 * run fed byte-array frames through sendFrame, release through dispose, and nullable ids and
 * signatures read back.
 */
package com.sdk.getidlib.model.data.repository.liveness

import com.sdk.getidlib.model.app.liveness.LivenessConfig
import com.sdk.getidlib.presentation.features.liveness.DetectListener
import com.sdk.getidlib.presentation.features.liveness.EventsListener

internal interface LivenessRepository {

    fun configLivenessState(config: LivenessConfig)

    fun init(listener: EventsListener)

    fun dispose()

    /**
     * Takes a nullable list, yet the servers are read back as a single String.
     */
    fun setLivenessServers(servers: List<String>?)

    fun getLivenessServers(): String

    fun startDetecting()

    fun setupDetectListener(listener: DetectListener)

    fun sendFrame(data: ByteArray)

    fun giveTask()

    fun getLivenessFullFaceSignature(): String?

    fun getLivenessVideoSignature(): String?

    fun getFullFaceId(): String?

    fun getLivenessVideoId(): String?

    fun setJwt(jwt: String)

}
