/*
 * Carries a verification flow's settings as one Parcelable value: the screen list, per-step
 * configs, verification types, string metadata and an optional color design.
 */
package com.sdk.getidlib.config

import android.annotation.SuppressLint
import android.os.Parcelable
import com.sdk.getidlib.model.app.document.CountryDocumentConfig
import com.sdk.getidlib.model.app.form.FormConfig
import com.sdk.getidlib.model.app.selfie.SelfieConfig
import com.sdk.getidlib.model.app.thank_you.ThankYouConfig
import com.sdk.getidlib.model.app.video_recording.VideoRecordingConfig
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class ConfigurationPreset(
    var flowItems: List<FlowScreens>? = listOf(),
    var formConfig: FormConfig? = FormConfig(),
    var selfieConfig: SelfieConfig? = SelfieConfig(),
    var videoRecordingConfig: VideoRecordingConfig? = VideoRecordingConfig(),
    var thankYouConfig: ThankYouConfig? = ThankYouConfig(),
    var countryDocumentConfig: CountryDocumentConfig? = CountryDocumentConfig(),
    var verificationTypes: ArrayList<VerificationTypesEnum>? = arrayListOf(),
    var metadata: Map<String, String>? = mapOf(),
    var design: DesignColorSchema? = null
) : Parcelable
