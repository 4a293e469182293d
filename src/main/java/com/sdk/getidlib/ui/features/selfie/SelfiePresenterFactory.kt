/*
 * Factory function object returning the selfie presenter from the SDK's DI container on each
 * invocation, throwing if the container is unset.
 */
package com.sdk.getidlib.ui.features.selfie

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.selfie.SelfieContract

internal object SelfiePresenterFactory : () -> SelfieContract.Presenter {

    override operator fun invoke(): SelfieContract.Presenter = GetIDSDK.di!!.presentation.selfie()
}
