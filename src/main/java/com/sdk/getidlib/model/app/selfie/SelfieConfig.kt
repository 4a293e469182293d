/*
 * Parcelable selfie setting that shows guidelines unless the caller turns them off.
 */
package com.sdk.getidlib.model.app.selfie

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SelfieConfig(
    var isShowGuidelines: Boolean = true
) : Parcelable
