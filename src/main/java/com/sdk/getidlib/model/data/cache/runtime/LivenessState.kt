/*
 * Holds liveness data for one session: a server list, face and video signatures and ids, and a
 * token.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.helpers.empty

class LivenessState {
    var servers: List<String>? = mutableListOf()
    var fullFaceSignature: String? = null
    var fullFaceId: String? = null
    var videoLivenessSignature: String? = null
    var videoLivenessId: String? = null

    var jwt: String = String.empty


    /**
     * Resets servers to an empty list rather than null, and clears every other field.
     */
    fun clean() {
        servers = mutableListOf()
        fullFaceSignature = null
        videoLivenessSignature = null
        fullFaceId = null
        videoLivenessId = null
        jwt = String.empty
    }
}
