/*
 * Parcelable wrapper for optional string-to-string metadata, which is null when none is given.
 */
package com.sdk.getidlib.model.app.auth

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class Label(
    val metadata: Map<String, String>? = null
) : Parcelable
