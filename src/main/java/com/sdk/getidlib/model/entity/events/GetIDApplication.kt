package com.sdk.getidlib.model.entity.events

import android.os.Parcelable
import com.sdk.getidlib.helpers.empty
import kotlinx.android.parcel.Parcelize

/**
 * Holds the ID of an application.
 *
 * @property applicationId ID of the application.
 * */
@Parcelize
class GetIDApplication(
    var applicationId: String = String.empty
) : Parcelable
