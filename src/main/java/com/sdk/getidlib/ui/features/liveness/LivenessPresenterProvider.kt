/*
 * Acts as a function that fetches the liveness presenter from GetIDSDK.di, which must be set
 * beforehand or !! throws.
 */
package com.sdk.getidlib.ui.features.liveness

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.liveness.LivenessContract

internal object LivenessPresenterProvider : () -> LivenessContract.Presenter {

    override fun invoke(): LivenessContract.Presenter {
        return GetIDSDK.di!!.presentation.livenessCheck()
    }

}
