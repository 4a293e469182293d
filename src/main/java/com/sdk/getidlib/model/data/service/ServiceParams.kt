/*
 * Holds string key names for the SDK key and the two JWT values.
 */
package com.sdk.getidlib.model.data.service

internal object ServiceParams {
    const val API_KEY = "x-sdk-key"
    const val JWT_KEY = "jwt"
    const val LIVENESS_JWT_KEY = "liveness_jwt"
}
