/*
 * Parcelable texts for the closing screen, with an English completion message and a Done button
 * used when the caller supplies none.
 */
package com.sdk.getidlib.model.app.thank_you

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ThankYouConfig(
    var title: String = "Thank you",
    var detailsText: String = "The identification process is complete. Results are delivered to a service provider.",
    var buttonTitle: String = "Done",
) : Parcelable
