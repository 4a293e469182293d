/*
 * A document entry that is Parcelable, so it can be passed through a Bundle or Intent; only name
 * has explicit JSON annotations.
 */
package com.sdk.getidlib.model.entity.countries

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Document(
    var title: String = "",
    var isActive: Boolean = false,

    @SerializedName("name")
    @Expose
    var name: String? = null
) : Parcelable
