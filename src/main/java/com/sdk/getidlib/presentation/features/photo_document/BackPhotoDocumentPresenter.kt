/*
 * Runs the back-side step of document capture, from preview through the server check. At
 * construction it loads any back image stored in the repository, and onStart shows that image as
 * the preview. onUsePhotoClicked sends the document via handleRequest and branches first on the
 * response code, then on the server's side conclusion. Accepted results must also pass the
 * required-field check and the acceptable-documents filter before the file ids are stored and
 * onClickAgree is called. Most rejections call onRetakeClicked, which clears the bitmap, the
 * stored media and the preview together, and requestInProgress stays true from submission until
 * the callback ends.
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
import com.sdk.getidlib.model.data.network.common.StatusType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.entity.documents.DocumentSidesConclusionEnum

/**
 * Adds back-side state and the server-result handling to the shared photo presenter, passing all
 * four repositories up to it.
 */
internal class BackPhotoDocumentPresenter(
    repository: PhotoRepository,
    documentTypeRepository: DocumentTypeRepository,
    formRepository: FormRepository,
    setupRepository: SetupRepository
) :
    BasePhotoDocumentPresenter(repository, documentTypeRepository, formRepository, setupRepository) {

    /**
     * Holds the current back photo; it is null when nothing is stored, when decoding fails, or
     * after a retake.
     */
    private var imageBackSide: Bitmap? = null
    override var flowScreen: String? = Screens.BackPhotoDocument.screenKey
    override var eventScreenName: String? = "back"
    /**
     * Set before the upload starts and cleared at the end of its callback, so isRequestInProgress
     * reports whether a submission is pending.
     */
    private var requestInProgress: Boolean = false
    override fun isRequestInProgress(): Boolean = requestInProgress

    init {
        val pathFile = repository.getBackDocumentMedia()?.path
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, so imageBackSide
        // stays null and onStart shows no preview.
        imageBackSide = BitmapFactory.decodeFile(pathFile)
    }

    override fun onStart() {
        super.onStart()
        imageBackSide?.let { showPreview(it) }
        view.changeTitleToolbar(
            Localization.translation(
                TranslationKey.DOCUMENT_SHARED_BACKHEADER_MOBILE
            )
        )

        // eventScreenName is fixed to "back" in this class, so the non-null assertion holds unless
        // a caller reassigns it; sendStatusOpenedScreen decides when the lambda runs.
        eventsRepository.sendStatusOpenedScreen(eventScreenName!!) {
            showDialogEaAlreadyExists()
        }
    }

    /**
     * Clears both the in-memory bitmap and the repository's stored media, so a later construction
     * of this presenter will not reload the rejected photo.
     */
    override fun onRetakeClicked() {
        imageBackSide = null
        repository.onUpdateBackDocumentMedia(null)
        view.changePreviewVisibility(false)
    }

    override fun onUsePhotoClicked() {
        val acceptableDocumentsFilter = AcceptableDocumentsFilter()
        // Both acceptable-document lists are read once here, before the request, and then reused
        // inside the response callback.
        val acceptableDocumentsServer = setupRepository.getAcceptableDocumentsFromServer()
        val acceptableDocumentsClient = setupRepository.getAcceptableDocumentsFromClient()

        view.showLoading()
        requestInProgress = true

        handleRequest(withProgress = true, request = {
            documentTypeRepository.sendDocument()
        }) {
            // A missing response or code matches neither listed case and falls to the generic
            // error message.
            when (it?.responseCode) {
                in 200..299 -> {
                    // The server conclusion string is compared with each enum's value; any
                    // conclusion not listed here changes nothing in the UI, but extractedData is
                    // still saved below.
                    when (it?.conclusion) {
                        DocumentSidesConclusionEnum.ALL_SIDES_PROVIDED.value,
                        DocumentSidesConclusionEnum.OK.value,
                        DocumentSidesConclusionEnum.DIFFERENT_DOCUMENTS.value,
                        DocumentSidesConclusionEnum.FRONT_SIDE_MISSING.value,
                        -> {
                            val requiredFields = documentTypeRepository.getRequiredFields()
                            // Keeps the types of fields with non-empty content, e.g. fields A="X"
                            // and B="" yield [A].
                            val extractedFields =
                                it?.extractedData?.filter { field -> !field.content.isNullOrEmpty() }
                                    ?.map { it.fieldType }
                            // When this check fails, the photo is reset with no dialog shown.
                            if (isConsistsRequiredFields(
                                    requiredFields, extractedFields
                                )
                            ) {
                                // A null conclusion becomes "ok", and an unrecognised string
                                // becomes Conclusion.OK, so this document always carries a
                                // conclusion.
                                val uploadedDocument = UploadedDocument(
                                    UploadedDocument.FileIDs(
                                        front = it?.fileIds?.front, back = it?.fileIds?.back
                                    ),
                                    UploadedDocument.Conclusion.getConclusion(
                                        it?.conclusion ?: "ok"
                                    ) ?: UploadedDocument.Conclusion.OK,
                                    OCRResult(
                                        it?.issuingCountry,
                                        DocumentType.getDocumentType(it?.documentType)
                                    ),
                                    null
                                )
                                val accessResult = acceptableDocumentsFilter.check(
                                    uploadedDocument,
                                    acceptableDocumentsServer,
                                    acceptableDocumentsClient
                                )
                                // The filter's result decides the outcome and may override the
                                // server's conclusion, for example by rejecting the document's
                                // type or country.
                                when ((accessResult as Success).value.conclusion) {
                                    UploadedDocument.Conclusion.OK -> {
                                        // File ids are stored only after the filter accepts the
                                        // document, and before onClickAgree moves the flow on.
                                        documentTypeRepository.setFrontId(it?.fileIds?.front)
                                        documentTypeRepository.setBackId(it?.fileIds?.back)
                                        onClickAgree()
                                    }
                                    UploadedDocument.Conclusion.UNACCEPTABLE_DOCUMENT_TYPE -> {
                                        showAcceptableDocumentsError()
                                    }
                                    UploadedDocument.Conclusion.UNACCEPTABLE_COUNTRY -> {
                                        showAcceptableCountryError()
                                    }
                                    else -> {
                                        // Any other filter conclusion resets the photo without
                                        // explaining why.
                                        onRetakeClicked()
                                    }
                                }
                            } else onRetakeClicked()
                        }
                        // The dialog is shown first and the photo is reset afterwards, so the user
                        // retakes this back side.
                        DocumentSidesConclusionEnum.BACK_SIDE_MISSING.value -> {
                            view.showErrorDialog(
                                Localization.translation(
                                    TranslationKey.DOCUMENT_ERRORS_MISSINGBACKSIDE
                                ),
                                Localization.translation(
                                    TranslationKey.GLOBAL_SHARED_PLEASERETAKE
                                )
                            )
                            onRetakeClicked()
                        }
                        DocumentSidesConclusionEnum.UNACCEPTABLE_DOCUMENT_TYPE.value -> {
                            showAcceptableDocumentsError()
                        }
                        // Photo problems reset the image before showing the same "no document"
                        // message that UNKNOWN_SIDES uses.
                        DocumentSidesConclusionEnum.PHOTO_ISSUES.value -> {
                            onRetakeClicked()
                            view.showErrorDialog(
                                Localization.translation(
                                    TranslationKey.DOCUMENT_BADPHOTO_NODOCUMENT
                                ),
                                Localization.translation(
                                    TranslationKey.GLOBAL_SHARED_PLEASERETAKE
                                )
                            )
                        }
                        DocumentSidesConclusionEnum.UNKNOWN_SIDES.value -> {
                            onRetakeClicked()
                            view.showErrorDialog(
                                Localization.translation(
                                    TranslationKey.DOCUMENT_BADPHOTO_NODOCUMENT
                                ),
                                Localization.translation(
                                    TranslationKey.GLOBAL_SHARED_PLEASERETAKE
                                )
                            )
                        }
                        // Unlike the other rejections, an expired document only shows a dialog and
                        // keeps the current photo and preview.
                        DocumentSidesConclusionEnum.EXPIRED.value -> {
                            view.showErrorDialog(
                                Localization.translation(
                                    TranslationKey.GLOBAL_SHARED_ERROR
                                ),
                                Localization.translation(
                                    TranslationKey.DOCUMENT_ERRORS_EXPIRED
                                )
                            )
                        }
                    }
                    // Runs for every 2xx response after the branch above, whatever the conclusion,
                    // including the rejected ones.
                    it?.extractedData?.let { mrz -> saveMrz(mrz) }
                }
                // The response code is compared with this StatusType constant by equality; the
                // photo is reset before the bad-request dialog.
                StatusType.INVALID_INPUT_DATA -> {
                    onRetakeClicked()
                    view.showErrorDialog(
                        Localization.translation(
                            TranslationKey.ERRORS_SHARED_BADREQUEST
                        ), Localization.translation(
                            TranslationKey.GLOBAL_SHARED_PLEASERETAKE
                        )
                    )
                }
                else -> view.showError("Oops: Something else went wrong")
            }
            // This runs at the end of the callback for every branch, so the loading indicator and
            // the in-progress flag are always released together.
            view.hideLoading()
            requestInProgress = false
        }
    }

    /**
     * Shared by the server's UNACCEPTABLE_DOCUMENT_TYPE conclusion and the client filter's
     * verdict; the dialog has an empty second text.
     */
    private fun showAcceptableDocumentsError() {
        onRetakeClicked()
        view.showErrorDialog(
            Localization.translation(
                TranslationKey.DOCUMENT_ERRORS_UNACCEPTABLEDOCUMENTTYPE
            ),
            String.empty
        )
    }

    /**
     * Used only when the acceptable-documents filter rejects the issuing country.
     */
    private fun showAcceptableCountryError() {
        onRetakeClicked()
        view.showErrorDialog(
            Localization.translation(
                TranslationKey.DOCUMENT_ERRORS_UNACCEPTABLECOUNTRY
            ),
            String.empty
        )
    }
    override fun saveImage(image: Bitmap, context: Context) {
        // The image is scaled before storage; if scaling yields null, the repository keeps its
        // previous media.
        imageBackSide = FileEncodeUtils().scaleDocumentImage(image)
        imageBackSide?.let {
            // The file name under filesDir is fixed, so every back capture targets the same path.
            val imageFile = FileEncodeUtils().getImageFile(context.filesDir.absolutePath + "/document_image_back", it)
            repository.onUpdateBackDocumentMedia(imageFile)
        }
    }
}
