/*
 * Holds optional theme overrides in Parcelable form: colors as hex strings, a logo resource id and
 * a light-theme flag.
 */
package com.sdk.getidlib.config

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * This is a plain class rather than a data class, so two instances are equal only when they are
 * the same object.
 */
@SuppressLint("ParcelCreator")
@Parcelize
class DesignColorSchema(
    var primaryColorHex: String? = null,
    var primaryDarkColorHex: String? = null,
    var accentOpacityColorHex: String? = null,
    var buttonTextColorHex: String? = null,
    var backgroundColorHex: String? = null,
    var logoDrawableRes: Int? = null,
    var textColorHex: String? = null,
    var isLightTheme: Boolean = false

) : Parcelable
