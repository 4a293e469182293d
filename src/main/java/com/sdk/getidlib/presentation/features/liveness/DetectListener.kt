package com.sdk.getidlib.presentation.features.liveness

import com.sdk.getidlib.model.entity.liveness.LivenessResponse

/**
 * What the liveness server asks and concludes, as LivenessRepositoryImpl receives it.
 */
interface DetectListener {
    /**
     * task is the server's action name; a null or unknown one shows no command.
     */
    fun startTask(task: String?)
    fun taskComplete()
    fun success()
    fun failure(failure: String)
    fun warning(warning: LivenessResponse.LivenessWarning)
}
