/*
 * Defines the Cicerone navigation targets: each nested object is a SupportAppScreen whose
 * getFragment builds the fragment for one step of the flow, and whose getScreenKey gives that step
 * a fixed name. Several screens also expose a string resource id as title for callers to use. The
 * Form companion carries mutable state, so its title must be set before navigation reaches it.
 * ExternalBrowserFlow opens a URL through an activity intent instead of a fragment.
 */
package com.sdk.getidlib.app.common.objects

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import com.sdk.getidlib.R
import com.sdk.getidlib.helpers.getEmpty
import com.sdk.getidlib.ui.features.consent.ConsentFragment
import com.sdk.getidlib.ui.features.document_type.ChoosingDocumentTypeFragment
import com.sdk.getidlib.ui.features.document_type.PickDocumentImageFragment
import com.sdk.getidlib.ui.features.form.FormFieldsFragment
import com.sdk.getidlib.ui.features.guideline.BackGuidelineFragment
import com.sdk.getidlib.ui.features.guideline.FrontGuidelineFragment
import com.sdk.getidlib.ui.features.guideline.PassportGuidelineFragment
import com.sdk.getidlib.ui.features.guideline.SelfieGuidelineFragment
import com.sdk.getidlib.ui.features.liveness.LivenessFragment
import com.sdk.getidlib.ui.features.loading.LoadingFragment
import com.sdk.getidlib.ui.features.photo_document.BackPhotoDocumentFragment
import com.sdk.getidlib.ui.features.photo_document.FrontPhotoDocumentFragment
import com.sdk.getidlib.ui.features.photo_document.LibraryDocumentFragment
import com.sdk.getidlib.ui.features.selfie.SelfieFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import com.sdk.getidlib.ui.features.video_recording.VideoRecordingFragment
import com.sdk.getidlib.ui.features.video_recording.VideoRecordingPreviewFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

internal class Screens {
    /**
     * As the companion object, Form is reachable both as Screens.Form and through Screens itself,
     * so Screens.formTitle and Screens.Form.formTitle are the same field.
     */
    companion object Form : SupportAppScreen() {
        @StringRes
        val title: Int = R.string.screen_title_form
        /**
         * Process-wide state: it keeps the last value passed to setTitle, and every later Form
         * navigation reuses it until it is changed again.
         */
        var formTitle = String.getEmpty()

        /**
         * Cicerone uses the screen key to name the back stack entry; each key in this class is
         * distinct, and renaming one changes which entry backTo finds.
         */
        override fun getScreenKey(): String {
            return "Form"
        }

        /**
         * Reads formTitle at the moment the navigator asks for the fragment, so setTitle must be
         * called before navigating to Form; if it never was, the title is whatever String.getEmpty
         * returns.
         */
        override fun getFragment(): FormFieldsFragment {
            return FormFieldsFragment.create(formTitle)
        }

        fun setTitle(title: String) {
            formTitle = title
        }
    }

    object Consent : SupportAppScreen() {
        override fun getScreenKey(): String {
            return "Consent"
        }

        /**
         * Each getFragment call returns a new instance, so no fragment object is shared between
         * navigations.
         */
        override fun getFragment(): ConsentFragment {
            return ConsentFragment()
        }
    }

    object ChooseDocumentType : SupportAppScreen() {
        override fun getScreenKey(): String {
            return "Document (type choice + capturing)"
        }

        override fun getFragment(): ChoosingDocumentTypeFragment {
            return ChoosingDocumentTypeFragment()
        }
    }

    object PickDocumentImage : SupportAppScreen() {
        @StringRes
        val title: Int = R.string.screen_title_choosing_document_type

        override fun getScreenKey(): String {
            return "Pick document image"
        }

        override fun getFragment(): PickDocumentImageFragment {
            return PickDocumentImageFragment()
        }
    }

    object FrontPhotoDocument : SupportAppScreen() {
        override fun getScreenKey(): String {
            return "Front photo document"
        }

        override fun getFragment(): FrontPhotoDocumentFragment {
            return FrontPhotoDocumentFragment()
        }
    }

    object BackPhotoDocument : SupportAppScreen() {
        override fun getScreenKey(): String {
            return "Back photo document"
        }

        override fun getFragment(): BackPhotoDocumentFragment {
            return BackPhotoDocumentFragment()
        }
    }

    object LibraryPhotoDocument : SupportAppScreen() {
        override fun getScreenKey(): String {
            return "Photo document"
        }

        override fun getFragment(): LibraryDocumentFragment {
            return LibraryDocumentFragment()
        }
    }

    object Selfie : SupportAppScreen() {
        override fun getScreenKey(): String {
            return "Selfie"
        }

        override fun getFragment(): SelfieFragment {
            return SelfieFragment()
        }
    }

    object SelfieGuideline : SupportAppScreen() {
        @StringRes
        val title: Int = R.string.screen_title_selfie_photo

        override fun getScreenKey(): String {
            return "SelfieGuideline"
        }

        override fun getFragment(): SelfieGuidelineFragment {
            return SelfieGuidelineFragment()
        }
    }

    object PassportGuideline : SupportAppScreen() {
        @StringRes
        val title: Int = R.string.passport

        override fun getScreenKey(): String {
            return "PassportGuideline"
        }

        override fun getFragment(): PassportGuidelineFragment {
            return PassportGuidelineFragment()
        }
    }

    object FrontGuideline : SupportAppScreen() {
        @StringRes
        val title: Int = R.string.screen_title_front_side_photo

        override fun getScreenKey(): String {
            return "FrontGuideline"
        }

        override fun getFragment(): FrontGuidelineFragment {
            return FrontGuidelineFragment()
        }
    }

    object BackGuideline : SupportAppScreen() {
        @StringRes
        val title: Int = R.string.screen_title_back_side_photo

        override fun getScreenKey(): String {
            return "BackGuideline"
        }

        override fun getFragment(): BackGuidelineFragment {
            return BackGuidelineFragment()
        }
    }

    object VideoRecording : SupportAppScreen() {
        @StringRes
        val title: Int = R.string.screen_title_video_recording

        override fun getScreenKey(): String {
            return "Video recording"
        }

        override fun getFragment(): VideoRecordingFragment {
            return VideoRecordingFragment()
        }
    }

    object VideoRecordingPreview : SupportAppScreen() {
        /**
         * Shares its title resource with VideoRecording, so both screens report the same title id.
         */
        @StringRes
        val title: Int = R.string.screen_title_video_recording

        override fun getScreenKey(): String {
            return "Video recording preview"
        }

        override fun getFragment(): VideoRecordingPreviewFragment {
            return VideoRecordingPreviewFragment()
        }
    }

    object LivenessCheck : SupportAppScreen() {
        override fun getScreenKey(): String {
            return "Liveness check"
        }

        override fun getFragment(): LivenessFragment {
            return LivenessFragment()
        }
    }

    object ThankYou : SupportAppScreen() {
        override fun getScreenKey(): String {
            return "Thank you"
        }

        override fun getFragment(): ThankYouFragment {
            return ThankYouFragment()
        }
    }

    /**
     * Loading has no title field, unlike the guideline and recording screens.
     */
    object Loading : SupportAppScreen() {
        override fun getScreenKey(): String {
            return "Loading"
        }

        override fun getFragment(): LoadingFragment {
            return LoadingFragment()
        }
    }

    /**
     * As a data class, two instances with the same url compare equal.
     */
    data class ExternalBrowserFlow(private val url: String) : SupportAppScreen() {
        /**
         * Overriding getActivityIntent instead of getFragment makes Cicerone's navigator start an
         * activity for this screen; ACTION_VIEW with the parsed URL lets the system pick a handler
         * such as a browser.
         */
        override fun getActivityIntent(context: Context?): Intent {
            return Intent(Intent.ACTION_VIEW, Uri.parse(url))
        }
    }
}
