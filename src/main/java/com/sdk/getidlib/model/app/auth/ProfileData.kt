/*
 * Parcelable wrapper for optional string-to-string profile data, which is null when none is given.
 */
package com.sdk.getidlib.model.app.auth

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class ProfileData(
    val data: Map<String, String>? = null
) : Parcelable
