/*
 * Drives the capture screen for the front or single side of a document. A saved capture is scaled
 * and written to app storage, and an earlier capture is decoded again as the preview. On
 * confirmation the photo is uploaded through documentTypeRepository, and the response code and
 * side conclusion pick the next step. An accepted document passes AcceptableDocumentsFilter, then
 * its front file id is stored and the flow moves on; a missing back side adds back-side screens; a
 * problem photo is cleared through onRetakeClicked and a dialog is shown. flowRepository's active
 * flow list is shared state that onStart, sendEventOpenedScreen, goToBackDocumentPhoto and
 * addFlowItem each read, change and write back.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.FileEncodeUtils
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.internal.AcceptableDocumentsFilter
import com.sdk.getidlib.internal.DocumentType
import com.sdk.getidlib.internal.OCRResult
import com.sdk.getidlib.internal.Success
import com.sdk.getidlib.internal.UploadedDocument
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.network.common.StatusType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.entity.documents.DocumentSidesConclusionEnum

internal class FrontPhotoDocumentPresenter(
    repository: PhotoRepository,
    documentTypeRepository: DocumentTypeRepository,
    formRepository: FormRepository,
    setupRepository: SetupRepository
) : BasePhotoDocumentPresenter(
    repository, documentTypeRepository, formRepository, setupRepository
) {

    override var flowScreen: String? = Screens.FrontPhotoDocument.screenKey
    /**
     * Set in sendEventOpenedScreen to "front-or-single" for SINGLE or "front" for every other
     * state, then sent as the opened-screen event name.
     */
    override var eventScreenName: String? = null
    private var context: Context? = null
    /**
     * Decoded once from the repository's stored front media, so an earlier capture can be shown
     * again as the preview in onStart; if the file can't be decoded this is null and no preview
     * appears.
     */
    private var imageFrontSide: Bitmap? =
        BitmapFactory.decodeFile(repository.getFrontDocumentMedia()?.path)
    /**
     * True from just before the upload until the end of the onSuccess callback; read through
     * isRequestInProgress().
     */
    private var isRequestInProgress = false

    override fun onStart() {
        super.onStart()
        imageFrontSide?.let { showPreview(it) }
        // Resets the gallery flag on every start, so this screen's capture counts as a camera
        // shot.
        documentTypeRepository.isFromGallery(false)
        changeToolbarTitle()
        sendEventOpenedScreen()
        // This runs after sendEventOpenedScreen, so a back photo screen that method inserts is
        // filtered out again here. Back-side screens return only through goToBackDocumentPhoto.
        with(flowRepository) {
            val flowList = getActiveFlows().filter {
                it.name != Screens.BackPhotoDocument.screenKey &&
                    it.name != Screens.BackGuideline.screenKey
            }
            onUpdateFlows(flowList)
        }
    }

    /**
     * SINGLE gets the single-side header; every other state, including the two-sided ones, gets
     * the front header.
     */
    private fun changeToolbarTitle() = view.changeTitleToolbar(
        if (docState == DocumentState.SINGLE) {
            Localization.translation(TranslationKey.DOCUMENT_SHARED_SINGLEHEADER_MOBILE)
        } else {
            Localization.translation(TranslationKey.DOCUMENT_SHARED_FRONTHEADER_MOBILE)
        }
    )

    private fun sendEventOpenedScreen() {
        eventScreenName = if (docState == DocumentState.SINGLE) {
            "front-or-single"
        } else {
            "front"
        }

        val flowItem =
            ScreenFlowItem(name = Screens.BackPhotoDocument.screenKey, isActive = true)
        // Drops any existing back photo entry first, so the insert below can't create a second
        // copy.
        val flowList =
            flowRepository.getActiveFlows().filter { it.name != Screens.BackPhotoDocument.screenKey }
                as ArrayList<ScreenFlowItem>
        // Only the two-sided states need a back photo screen; for SINGLE the filtered list is
        // written back without it.
        if (docState == DocumentState.FRONT_BACK || docState == DocumentState.TOP_BOTTOM) {
            if (!flowList.contains(flowItem)) {
                // Inserted at the index the repository reports for the next screen, so the back
                // photo directly follows the current position.
                flowList.add(flowRepository.getIndexNextScreen(), flowItem)
            }
        }
        flowRepository.onUpdateFlows(flowList)

        eventScreenName?.let {
            eventsRepository.sendStatusOpenedScreen(it) { showDialogEaAlreadyExists() }
        }
    }

    /**
     * Clears both the in-memory bitmap and the stored media, so the next onStart decodes nothing
     * and the camera view replaces the preview. Most error branches below call it to force a new
     * shot.
     */
    override fun onRetakeClicked() {
        imageFrontSide = null
        repository.onUpdateFrontDocumentMedia(null)
        view.changePreviewVisibility(false)
    }

    override fun onUsePhotoClicked() {
        val acceptableDocumentsFilter = AcceptableDocumentsFilter()
        // Both acceptable-document lists are read before the request and captured by the callback,
        // so the filter checks against the values present when the user tapped.
        val acceptableDocumentsServer = setupRepository.getAcceptableDocumentsFromServer()
        val acceptableDocumentsClient = setupRepository.getAcceptableDocumentsFromClient()
        view.showLoading()
        isRequestInProgress = true
        handleRequest(true, request = {
            documentTypeRepository.sendDocument()
        }, onSuccess = { data ->
            if (data != null && data.responseCode in 200..299) {
                // 200 OK
                when (data?.conclusion) {
                    // These three conclusions share one path; the back id is cleared so a back
                    // side from an earlier attempt is not carried forward.
                    DocumentSidesConclusionEnum.ALL_SIDES_PROVIDED.value,
                    DocumentSidesConclusionEnum.OK.value,
                    DocumentSidesConclusionEnum.DIFFERENT_DOCUMENTS.value -> {
                        // ALL_SIDES_PROVIDED, OK, DIFFERENT_DOCUMENTS
                        documentTypeRepository.setBackId(null)
                        val requiredFields = documentTypeRepository.getRequiredFields()
                        // Only fields whose content is non-empty count as extracted, so a field
                        // returned blank is treated as missing.
                        val extractedFields =
                            data.extractedData?.filter { it.content?.isNotEmpty() == true }
                                ?.map { it.fieldType }
                        // If required fields are missing, the capture is discarded through
                        // onRetakeClicked with no dialog from this branch.
                        if (isConsistsRequiredFields(
                                requiredFields,
                                extractedFields
                            )
                        ) {
                            // A null conclusion is treated as "ok", and a string getConclusion
                            // can't map also falls back to OK.
                            val uploadedDocument = UploadedDocument(
                                fileIds = UploadedDocument.FileIDs(
                                    data.fileIds?.front,
                                    data.fileIds?.back
                                ),
                                conclusion = UploadedDocument.Conclusion.getConclusion(
                                    data.conclusion ?: "ok"
                                ) ?: UploadedDocument.Conclusion.OK,
                                ocrResult = OCRResult(
                                    data.issuingCountry,
                                    DocumentType.getDocumentType(data.documentType)
                                ), photoIssues = null
                            )

                            val accessResult = acceptableDocumentsFilter.check(
                                uploadedDocument,
                                acceptableDocumentsServer,
                                acceptableDocumentsClient
                            )

                            // OK stores the front id and continues with onClickAgree. The two
                            // unacceptable results clear the photo and show a dialog. Any other
                            // conclusion does nothing here, though loading is still hidden below.
                            when ((accessResult as Success).value.conclusion) {
                                UploadedDocument.Conclusion.OK -> {
                                    documentTypeRepository.setFrontId(data.fileIds?.front)
                                    onClickAgree()
                                }
                                UploadedDocument.Conclusion.UNACCEPTABLE_DOCUMENT_TYPE -> showAcceptableDocumentsError()
                                UploadedDocument.Conclusion.UNACCEPTABLE_COUNTRY -> showAcceptableCountryError()
                                else -> {}
                            }
                        } else {
                            onRetakeClicked()
                        }
                    }
                    // The dialog is shown first and the capture cleared after, the reverse of the
                    // PHOTO_ISSUES and UNKNOWN_SIDES branches.
                    DocumentSidesConclusionEnum.FRONT_SIDE_MISSING.value -> {
                        // FRONT_SIDE_MISSING
                        view.showErrorDialog(
                            Localization.translation(TranslationKey.DOCUMENT_ERRORS_MISSINGFRONTSIDE),
                            Localization.translation(TranslationKey.GLOBAL_SHARED_PLEASERETAKE)
                        )
                        onRetakeClicked()
                    }
                    // The same document is built as in the accepted branch, but only the filter
                    // result decides whether the back-side screens are added.
                    DocumentSidesConclusionEnum.BACK_SIDE_MISSING.value -> {
                        // BACK_SIDE_MISSING
                        val uploadedDocument = UploadedDocument(
                            fileIds = UploadedDocument.FileIDs(
                                data.fileIds?.front,
                                data.fileIds?.back
                            ),
                            conclusion = UploadedDocument.Conclusion.getConclusion(
                                data.conclusion ?: "ok"
                            ) ?: UploadedDocument.Conclusion.OK,
                            ocrResult = OCRResult(
                                data.issuingCountry,
                                DocumentType.getDocumentType(data.documentType)
                            ), photoIssues = null
                        )

                        val accessResult = acceptableDocumentsFilter.check(
                            uploadedDocument,
                            acceptableDocumentsServer,
                            acceptableDocumentsClient
                        )

                        when ((accessResult as Success).value.conclusion) {
                            // The filter may return the server's BACK_SIDE_MISSING unchanged; it
                            // is treated like OK, so the front id is kept and the back photo is
                            // requested.
                            UploadedDocument.Conclusion.OK, UploadedDocument.Conclusion.BACK_SIDE_MISSING -> {
                                documentTypeRepository.setFrontId(data.fileIds?.front)
                                goToBackDocumentPhoto()
                            }
                            UploadedDocument.Conclusion.UNACCEPTABLE_DOCUMENT_TYPE -> showAcceptableDocumentsError()
                            UploadedDocument.Conclusion.UNACCEPTABLE_COUNTRY -> showAcceptableCountryError()
                            else -> {}
                        }
                    }
                    // The photo is cleared before the message built from the reported photo issues
                    // is shown.
                    DocumentSidesConclusionEnum.PHOTO_ISSUES.value -> {
                        // PHOTO_ISSUES
                        onRetakeClicked()
                        view.showErrorDialog(
                            getPhotoIssueMessage(data.photoIssues),
                            String.empty
                        )
                    }
                    DocumentSidesConclusionEnum.UNACCEPTABLE_DOCUMENT_TYPE.value -> {
                        showAcceptableDocumentsError()
                    }
                    DocumentSidesConclusionEnum.UNKNOWN_SIDES.value -> {
                        // UNKNOWN_SIDES
                        onRetakeClicked()
                        view.showErrorDialog(
                            Localization.translation(TranslationKey.DOCUMENT_BADPHOTO_NODOCUMENT),
                            Localization.translation(TranslationKey.GLOBAL_SHARED_PLEASERETAKE)
                        )
                    }
                    // EXPIRED shows a dialog but keeps the photo and the flow unchanged, since
                    // onRetakeClicked is not called.
                    DocumentSidesConclusionEnum.EXPIRED.value -> {
                        // EXPIRED
                        view.showErrorDialog(
                            Localization.translation(TranslationKey.GLOBAL_SHARED_ERROR),
                            Localization.translation(TranslationKey.DOCUMENT_ERRORS_EXPIRED)
                        )
                    }
                }

                // save MRZ if present
                data?.extractedData?.let { saveMrz(it) }

            } else if (data?.responseCode == StatusType.INVALID_INPUT_DATA) {
                // 400 Bad Request
                onRetakeClicked()
                // A bad request clears the photo before showing the retake dialog.
                view.showErrorDialog(
                    Localization.translation(TranslationKey.ERRORS_SHARED_BADREQUEST),
                    Localization.translation(TranslationKey.GLOBAL_SHARED_PLEASERETAKE)
                )
            } else {
                // any other response code or no response
                view.showError("Oops: Something else went wrong")
            }
            view.hideLoading()
            isRequestInProgress = false
        })
    }

    override fun isRequestInProgress(): Boolean = isRequestInProgress

    /**
     * docState becomes FRONT_BACK even when it was SINGLE or TOP_BOTTOM. Each addFlowItem inserts
     * at getIndexNextScreen, so if that index stays the same, the guideline, added second, ends up
     * ahead of the back photo.
     */
    private fun goToBackDocumentPhoto() {
        view.changePreviewVisibility(false)
        docState = DocumentState.FRONT_BACK
        addFlowItem(Screens.BackPhotoDocument.screenKey)
        if (documentTypeRepository.isShowGuideline) {
            addFlowItem(Screens.BackGuideline.screenKey)
        }
        navigateToNextFlowScreen()
    }

    /**
     * Shared by the filter result and the server conclusion for unacceptable types, so both clear
     * the photo the same way.
     */
    private fun showAcceptableDocumentsError() {
        onRetakeClicked()
        view.showErrorDialog(
            Localization.translation(TranslationKey.DOCUMENT_ERRORS_UNACCEPTABLEDOCUMENTTYPE),
            String.empty
        )
    }

    private fun showAcceptableCountryError() {
        onRetakeClicked()
        view.showErrorDialog(
            Localization.translation(TranslationKey.DOCUMENT_ERRORS_UNACCEPTABLECOUNTRY),
            String.empty
        )
    }

    /**
     * Inserts into the active list in place and skips the insert when an equal item is already
     * there. The list is then written back with onUpdateFlows.
     */
    private fun addFlowItem(flowItemKey: String) {
        val flowItem =
            ScreenFlowItem(name = flowItemKey, isActive = true)
        // The list is cast and inserted into directly, unlike sendEventOpenedScreen, which inserts
        // into a filtered copy.
        val flowList = flowRepository.getActiveFlows() as MutableList<ScreenFlowItem>
        if (!flowList.contains(flowItem)) {
            flowList.add(flowRepository.getIndexNextScreen(), flowItem)
        }
        flowRepository.onUpdateFlows(flowList)
    }

    /**
     * Each capture is scaled first and written under the same fixed name in filesDir. The
     * repository media is updated only when scaling returns a bitmap.
     */
    override fun saveImage(image: Bitmap, context: Context) {
        this.context = context
        this.imageFrontSide = FileEncodeUtils().scaleDocumentImage(image)
        imageFrontSide?.let {
            val imageFile = FileEncodeUtils().getImageFile(
                context.filesDir.absolutePath + "/document_image_front", it
            )
            repository.onUpdateFrontDocumentMedia(imageFile)
        }
    }
}
