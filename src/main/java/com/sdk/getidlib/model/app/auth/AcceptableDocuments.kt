/*
 * Parcelable holder of an optional map from string keys to lists of accepted document kinds.
 */
package com.sdk.getidlib.model.app.auth

import android.os.Parcelable
import com.sdk.getidlib.model.app.document.DocumentEnum
import kotlinx.android.parcel.Parcelize

@Parcelize
class AcceptableDocuments(
    val data: Map<String, List<DocumentEnum>>? = null
) : Parcelable
