/*
 * Builds each storage object lazily, on first access, and then reuses it for the module's
 * lifetime. clean() resets contents but never replaces the objects, so references taken earlier
 * stay valid.
 */
package com.sdk.getidlib.app.di.storage

import android.content.Context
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

internal class StorageModule(context: Context) : StorageComponent {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still get one instance; the
     * context stays captured here and in formState.
     */
    override val preferences by lazy { AppPreferences(context) }
    override val setupState by lazy { SetupState() }
    override val flowState by lazy { FlowState() }
    override val consentState by lazy { ConsentState() }
    override val documentTypeState by lazy { DocumentTypeState() }
    override val formState by lazy { FormState(context) }
    override val photoState by lazy { PhotoState() }
    override val livenessState by lazy { LivenessState() }
    override val videoRecordingState by lazy { VideoRecordingState() }
    override val thankYouState by lazy { ThankYouState() }

    /**
     * Reading each lazy property here creates any state not yet used just to clean it; setupState
     * is skipped and keeps its contents.
     */
    override fun clean() {
        preferences.clear()
        flowState.clean()
        consentState.clean()
        documentTypeState.clean()
        formState.clean()
        photoState.clean()
        livenessState.clean()
        videoRecordingState.clean()
        thankYouState.clean()
    }
}
