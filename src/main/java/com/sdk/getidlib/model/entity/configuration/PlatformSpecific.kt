/*
 * Holds Android-only configuration, which Gson fills from the "android" JSON key.
 */
package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName

/**
 * The android value is nullable, so readers must handle its absence.
 */
class PlatformSpecific(
    @SerializedName("android")
    val android: AndroidPlatformSpecific?
)
