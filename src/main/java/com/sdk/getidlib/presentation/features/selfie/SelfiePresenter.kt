/*
 * A capture asks the view for a picture and a flash; onPictureTaken writes the bitmap to
 * selfie.jpg under filesDir, keeps that file in PhotoRepository and shows the preview. A retake
 * clears the kept file and hides the preview. Using the photo sends the kept file to checkSelfie
 * behind a loading indicator. An OK conclusion records the file id and opens the next flow screen,
 * and anything else acts as a retake and shows an error.
 */
package com.sdk.getidlib.presentation.features.selfie

import android.content.Context
import android.graphics.Bitmap
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.FileEncodeUtils
import com.sdk.getidlib.internal.UploadedSelfie
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import java.io.File

/**
 * Takes the selfie, shows it, and uploads it when used; the flow goes on once the server finds
 * the face in it.
 */
class SelfiePresenter(
    private val photoRepository: PhotoRepository,
    private val documentTypeRepository: DocumentTypeRepository
) : BasePresenterImpl<SelfieContract.View>(), SelfieContract.Presenter {

    override lateinit var view: SelfieContract.View
    override var flowScreen: String? = Screens.Selfie.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = "selfie"

    /**
     * Set only by onUsePhotoClicked; the view can read it but not change it.
     */
    override var isRequestInProgress = false
        private set

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(Localization.translation(TranslationKey.SELFIE_SHARED_HEADER))
    }

    override fun onCaptureClicked() {
        view.takePicture()
        view.blink()
    }

    override fun onPictureTaken(image: Bitmap?, context: Context) {
        // A failed capture leaves the stored selfie as it was and only lets the user capture
        // again.
        if (image == null) {
            view.captureButtonAvailable()
            return
        }
        // Each capture uses the same path, selfie.jpg in filesDir, and the returned file becomes
        // the stored selfie.
        photoRepository.onUpdateSelfieMediaPic(FileEncodeUtils().getImageFile(File(context.filesDir, SELFIE_FILE).path, image))
        view.showPreviewPicture(image)
        view.changePreviewVisibility(true)
    }

    override fun onRetakeClicked() {
        photoRepository.onUpdateSelfieMediaPic(null)
        view.changePreviewVisibility(false)
    }

    override fun onUsePhotoClicked() {
        // Without a stored selfie, for instance after a retake, the click does nothing and no
        // request starts.
        val selfie = photoRepository.getSelfieMediaPic() ?: return
        isRequestInProgress = true
        handleRequest(true, { photoRepository.checkSelfie(selfie) }) { data ->
            isRequestInProgress = false
            // Success needs a body, a 2xx code set by handleRequest and the OK conclusion. A 4xx
            // with an error body, or a failed request that yields null, falls to a retake, and so
            // does a code of 200 with any other conclusion.
            if (data != null && data.responseCode in 200..299 && data.conclusion == UploadedSelfie.Conclusion.OK.rawValue) {
                photoRepository.addFileId(data.fileId)
                onClickAgree()
            } else {
                // The retake clears the stored selfie and hides the preview, so the user has to
                // capture again before using a photo.
                onRetakeClicked()
                view.showError(Localization.translation(TranslationKey.GLOBAL_SHARED_PLEASERETAKE))
            }
        }
    }

    override fun permissionDenied() {
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun onClickToGoSettings() {
        view.openAppSettings()
        eventsRepository.verificationFlowFail(GetIDError.DENY_PERMISSION)
        view.finish()
    }

    override fun isRTL(): Boolean = documentTypeRepository.getIsRTL()

    private companion object {
        const val SELFIE_FILE = "selfie.jpg"
    }
}
