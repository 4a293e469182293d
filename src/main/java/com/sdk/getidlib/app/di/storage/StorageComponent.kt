/*
 * Declares the storage graph: persistent app preferences plus one runtime state object per step of
 * the flow, from setup to thank-you. Callers read these through the component rather than creating
 * their own, so every consumer sees the same instances. clean() is the single reset point for all
 * of them.
 */
package com.sdk.getidlib.app.di.storage

import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.data.cache.runtime.ConsentState
import com.sdk.getidlib.model.data.cache.runtime.DocumentTypeState
import com.sdk.getidlib.model.data.cache.runtime.FlowState
import com.sdk.getidlib.model.data.cache.runtime.FormState
import com.sdk.getidlib.model.data.cache.runtime.LivenessState
import com.sdk.getidlib.model.data.cache.runtime.PhotoState
import com.sdk.getidlib.model.data.cache.runtime.SetupState
import com.sdk.getidlib.model.data.cache.runtime.ThankYouState
import com.sdk.getidlib.model.data.cache.runtime.VideoRecordingState

internal interface StorageComponent {

    val preferences: AppPreferences
    val setupState: SetupState
    val flowState: FlowState
    val consentState: ConsentState
    val documentTypeState: DocumentTypeState
    val formState: FormState
    val photoState: PhotoState
    val livenessState: LivenessState
    val videoRecordingState: VideoRecordingState
    val thankYouState: ThankYouState

    /**
     * In StorageModule this clears preferences and every runtime state except setupState.
     */
    fun clean()
}
