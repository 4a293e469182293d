/*
 * Presenter for the screen where a user picks document photos from the gallery. It holds the
 * chosen front and back bitmaps, writes them to files through PhotoRepository, uploads them
 * through DocumentTypeRepository and turns the server's conclusion into view calls. onStart must
 * run after view is assigned, because it sets docState, which changeAcceptButtonState and the
 * upload callback read later. saveImage is the main path: it stores a side, sends one request at a
 * time, and then accepts the file IDs, switches to two-sided mode or shows an error. Extracted
 * fields from any 2xx response fill empty form fields when prefill is required.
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
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.data.network.common.StatusType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.entity.documents.DocumentData
import com.sdk.getidlib.model.entity.documents.DocumentSidesConclusionEnum
import com.sdk.getidlib.model.entity.documents.Field
import com.sdk.getidlib.model.entity.documents.PhotoIssues
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.presentation.features.document_type.DocumentConverter
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.utils.FieldTranslationHelper
import retrofit2.Response

/**
 * Each repository is injected here. The base class supplies the shared members used below, such as
 * eventsRepository, handleRequest and updateCurrentFlowScreen.
 */
internal class LibraryDocumentPresenter (private val repository: PhotoRepository,
                                private val documentTypeRepository: DocumentTypeRepository,
                                private val formRepository: FormRepository,
                                private val setupRepository: SetupRepository
) :
    BasePresenterImpl<LibraryPhotoDocumentContract.View>(),
    LibraryPhotoDocumentContract.Presenter {

    /**
     * This must be assigned before onStart or any callback. Reading it earlier throws, because it
     * is lateinit.
     */
    override lateinit var view : LibraryPhotoDocumentContract.View
    override var flowScreen : String? = null
    override var formTitleScreen : String? = null
    override var eventScreenName: String? = null
    /**
     * This is true from the start of an upload until its onComplete callback runs. While it is
     * true, saveImage stores the picked image but sends no second request.
     */
    private var requestSend = false

    /**
     * These hold the in-memory sides used by changeAcceptButtonState. They are seeded in init from
     * any media the repository already holds.
     */
    private var imageFrontSide: Bitmap? = null
    private var imageBackSide: Bitmap? = null

    /**
     * This is set first by checkDocumentPhotoState inside onStart. Every later read, in
     * changeAcceptButtonState, sendEventOpenedScreen and the upload callback, relies on onStart
     * having run.
     */
    private lateinit var docState: DocumentState

    init {
        flowScreen = Screens.LibraryPhotoDocument.screenKey
        eventScreenName = "document-from-gallery"
        imageFrontSide = BitmapFactory.decodeFile(repository.getFrontDocumentMedia()?.path)
        imageBackSide = BitmapFactory.decodeFile(repository.getBackDocumentMedia()?.path)
    }

    override fun onStart() {
        updateCurrentFlowScreen()
        initStateButtonAgree()
        initAgreeButtonTitle()
        view.changeToolbarMode(ActionBarMode.BACK)
        // This must come before the back-media check and sendEventOpenedScreen, since both read
        // docState. Existing back media then overrides the document's own composition with
        // FRONT_BACK.
        checkDocumentPhotoState()
        changeToolbarTitle()
        if(repository.getBackDocumentMedia()!=null){
            docState = DocumentState.FRONT_BACK
            view.setDocState(docState)
            val bitmap:Bitmap? = repository.getBackDocumentMedia()?.path?.let { BitmapFactory.decodeFile(it) }
            if (bitmap != null) {
                view.showBackPreview(bitmap)
            }
        }
        val frontBitmap:Bitmap? = repository.getFrontDocumentMedia()?.path?.let { BitmapFactory.decodeFile(it) }
        if (frontBitmap != null) {
            // The second argument is true only in single-sided mode.
            view.showFrontPreview(frontBitmap, docState==DocumentState.SINGLE)
        }

        // This marks the document as coming from the gallery, not the camera, for the rest of the
        // flow.
        documentTypeRepository.isFromGallery(true)
        sendEventOpenedScreen()
    }

    override fun permissionDenied() {
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun onClickToGoSettings() {
        view.openAppSettings()
        // The verification is reported as failed for denied permission before the screen closes.
        // Opening settings therefore ends this flow.
        eventsRepository.verificationFlowFail(GetIDError.DENY_PERMISSION)
        view.finish()
    }

    override fun changeAcceptButtonState() {
        var state = false
        // In single-sided mode a front image is enough. In front/back mode both sides are needed.
        // In any other case the button is disabled.
        if (docState == DocumentState.SINGLE && imageFrontSide!= null)
            state = true
        else if (docState == DocumentState.FRONT_BACK && imageFrontSide!= null && imageBackSide!= null){
            state = true
        }
        view.changeAcceptButtonState(state)
    }

    override fun isMrzRequired(): Boolean {
        return documentTypeRepository.prefillRequired
    }

    private fun clearImageSideState(){
        imageFrontSide = null
        imageBackSide = null
    }

    /**
     * Check group document type and set [DocumentState]
     */
    private fun checkDocumentPhotoState(){
        // The composition comes from the document chosen earlier in the flow. It decides whether
        // one or two sides are expected.
        val compositionType = DocumentConverter.getDocumentCompositionForLibrary(documentTypeRepository.getDocument())
        docState = compositionType
        view.setDocState(compositionType)
    }

    /**
     * Get and set toolbar title from [Localization]
     */
    private fun changeToolbarTitle(){
        view.changeTitleToolbar(Localization.translation(TranslationKey.DOCUMENT_SHARED_DOCUMENTPHOTO))
    }

    private fun sendEventOpenedScreen(){
        // The event name is "front-or-single" when docState is SINGLE and "front" otherwise. This
        // overwrites the "document-from-gallery" value set in init.
        eventScreenName = if (docState == DocumentState.SINGLE) "front-or-single" else "front"
        // The callback passed here calls showDialogEaAlreadyExists.
        eventsRepository.sendStatusOpenedScreen(eventScreenName!!) {
            showDialogEaAlreadyExists()
        }
    }

    override fun saveImage(image: Bitmap, requireContext: Context, imageType: Int) {
        // Types 1 and 3 both store the front and type 2 stores the back. Any other value stores
        // nothing but still sends whatever the repository holds. Each side is scaled first and
        // written to a fixed file name in the app's files directory, so a new pick replaces the
        // previous file for that side.
        when (imageType) {
            1 -> {
                imageFrontSide = FileEncodeUtils().scaleDocumentImage(image)
                imageFrontSide?.let {
                    val imageFile = FileEncodeUtils().getImageFile(requireContext.getFilesDir().absolutePath + "/document_image_front", it)
                    repository.onUpdateFrontDocumentMedia(imageFile)
                }
            }
            2 -> {
                imageBackSide = FileEncodeUtils().scaleDocumentImage(image)
                imageBackSide?.let {
                    val imageFile = FileEncodeUtils().getImageFile(requireContext.getFilesDir().absolutePath + "/document_image_back", it)
                    repository.onUpdateBackDocumentMedia(imageFile)
                }
            }
            3 -> {
                imageFrontSide = FileEncodeUtils().scaleDocumentImage(image)
                imageFrontSide?.let {
                    val imageFile = FileEncodeUtils().getImageFile(requireContext.getFilesDir().absolutePath + "/document_image_front", it)
                    repository.onUpdateFrontDocumentMedia(imageFile)
                }
            }
        }

        // The loader is shown even when a request is already in flight. In that case only the
        // running request's callback hides it.
        view.showLoading()
        if (!requestSend) {
            requestSend = true
            // The accept button stays disabled during the upload. Only the OK branch or
            // photoSideMissing re-evaluates it.
            view.changeAcceptButtonState(false)

            val request: suspend () -> Response<DocumentData> = { documentTypeRepository.sendDocument() }
            // The callback may get null data. Every branch uses safe calls, so a null response
            // matches no conclusion and just hides the loader.
            val onComplete: (DocumentData?) -> Unit = {
                val filter = AcceptableDocumentsFilter()
                val acceptableDocumentsServer = setupRepository.getAcceptableDocumentsFromServer()
                val acceptableDocumentsClient = setupRepository.getAcceptableDocumentsFromClient()

                requestSend = false
                if (it?.responseCode in 200..299) {

                    // These three conclusions are treated as a usable upload. They must still pass
                    // the required-field check and the acceptable-documents filter before the file
                    // IDs are kept.
                    if (it?.conclusion == DocumentSidesConclusionEnum.ALL_SIDES_PROVIDED.value ||
                            it?.conclusion == DocumentSidesConclusionEnum.OK.value ||
                            it?.conclusion == DocumentSidesConclusionEnum.DIFFERENT_DOCUMENTS.value) {
                        val required = documentTypeRepository.getRequiredFields()
                        // Only fields with non-empty content count as extracted. A field returned
                        // with empty text is therefore reported as missing.
                        val extracted = it?.extractedData?.filter { it.content?.isNotEmpty() ?: false }?.map { it.fieldType }
                        if (isConsistsRequiredFields(required, extracted)) {
                            val uploadedDocument = UploadedDocument(
                                UploadedDocument.FileIDs(it?.fileIds?.front, it?.fileIds?.back),
                                UploadedDocument.Conclusion.getConclusion(it?.conclusion ?: "ok") ?: UploadedDocument.Conclusion.OK,
                                OCRResult(it?.issuingCountry, DocumentType.getDocumentType(it?.documentType)),
                                null
                            )
                            // The conclusion is re-derived from the country and type against the
                            // server and client acceptable-document lists. This can turn a server
                            // "ok" into an unacceptable type or country.
                            val conclusion = (filter.check(uploadedDocument, acceptableDocumentsServer, acceptableDocumentsClient) as Success).value.conclusion
                            when (conclusion) {
                                UploadedDocument.Conclusion.OK -> {
                                    // The back ID is stored only when the response has one. A
                                    // single-sided document keeps its front ID alone.
                                    it?.fileIds?.let {
                                        documentTypeRepository.setFrontId(it.front)
                                        it.back?.let {
                                            documentTypeRepository.setBackId(it)
                                        }
                                    }

                                    changeAcceptButtonState()
                                }

                                UploadedDocument.Conclusion.UNACCEPTABLE_DOCUMENT_TYPE -> showAcceptableDocumentsError()
                                UploadedDocument.Conclusion.UNACCEPTABLE_COUNTRY -> showAcceptableCountryError()
                                else -> {}
                            }
                        }
                    } else if (it?.conclusion == DocumentSidesConclusionEnum.FRONT_SIDE_MISSING.value) {
                        if(docState != DocumentState.SINGLE && imageFrontSide != null)
                            view.showErrorDialog(Localization.translation(TranslationKey.GLOBAL_SHARED_ERROR), Localization.translation(TranslationKey.DOCUMENT_ERRORS_MISSINGFRONTSIDE))
                        // The server found no front, so the picked image is taken as the back. It
                        // is rescaled and written to the back file.
                        imageBackSide = FileEncodeUtils().scaleDocumentImage(image)
                        view.clearPreview(true)

                        imageBackSide?.let {
                            val imageFile = FileEncodeUtils().getImageFile(requireContext.getFilesDir().absolutePath + "/document_image_back", it)
                            repository.onUpdateBackDocumentMedia(imageFile)
                        }
                        // photoSideMissing replaces imageBackSide with the unscaled image. The
                        // back preview therefore shows the original bitmap, not the scaled one
                        // written to disk.
                        photoSideMissing(true, image)
                        view.showBackPreview(imageBackSide!!)
                    } else if (it?.conclusion == DocumentSidesConclusionEnum.BACK_SIDE_MISSING.value) {
                        if(docState != DocumentState.SINGLE && imageBackSide != null)
                            view.showErrorDialog(Localization.translation(TranslationKey.GLOBAL_SHARED_ERROR), Localization.translation(TranslationKey.DOCUMENT_ERRORS_MISSINGBACKSIDE))
                        // A back picked alone holds no front yet, so the uploaded image shows.
                        view.showFrontPreview(imageFrontSide ?: image, false)
                        // The picked image becomes the front, and the mode switches to front/back
                        // so the user can add the back.
                        photoSideMissing(false, image)
                    } else if (it?.conclusion == DocumentSidesConclusionEnum.UNACCEPTABLE_DOCUMENT_TYPE.value) {
                        showAcceptableDocumentsError()
                    } else if (it?.conclusion == DocumentSidesConclusionEnum.PHOTO_ISSUES.value) {
                        // The dialog text is built from the server's photo issue keys. The title
                        // is empty.
                        view.showErrorDialog(getPhotoIssueMessage(it?.photoIssues), String.empty)
                    } else if (it?.conclusion == DocumentSidesConclusionEnum.UNKNOWN_SIDES.value) {
                        view.showErrorDialog(Localization.translation(TranslationKey.DOCUMENT_BADPHOTO_NODOCUMENT), Localization.translation(TranslationKey.GLOBAL_SHARED_PLEASERETAKE))
                    } else if (it?.conclusion == DocumentSidesConclusionEnum.EXPIRED.value) {
                        view.showErrorDialog(Localization.translation(TranslationKey.GLOBAL_SHARED_ERROR), Localization.translation(TranslationKey.DOCUMENT_ERRORS_EXPIRED))
                    }
                    // This runs for every 2xx response that has extracted data, whatever the
                    // conclusion. Fields can therefore be prefilled even when the upload was
                    // rejected.
                    it?.extractedData?.let { saveMrz(it) }

                } else if (it?.responseCode == StatusType.INVALID_INPUT_DATA) {
                    view.showErrorDialog(Localization.translation(TranslationKey.ERRORS_SHARED_BADREQUEST), Localization.translation(TranslationKey.GLOBAL_SHARED_PLEASERETAKE))
                }
                view.hideLoading()
            }
            // The request is started through the base class, and onComplete receives its result.
            handleRequest(true, request, onComplete)
        }
    }

    /**
     * This exposes the same flag that blocks a second upload, so the view can check whether one is
     * pending.
     */
    override fun isRequestInProgress(): Boolean {
        return requestSend
    }

    override fun isRTL(): Boolean {
        return documentTypeRepository.getIsRTL()
    }

    private fun showAcceptableDocumentsError() {
        view.showErrorDialog(Localization.translation(TranslationKey.DOCUMENT_ERRORS_UNACCEPTABLEDOCUMENTTYPE), String.empty)
    }

    private fun showAcceptableCountryError() {
        view.showErrorDialog(Localization.translation(TranslationKey.DOCUMENT_ERRORS_UNACCEPTABLECOUNTRY), String.empty)
    }

    private fun getPhotoIssueMessage(photoIssues: PhotoIssues?) : String {
        var errorMessage = String.empty
        photoIssues?.let {
            // Front issues take precedence, and back issues are used only when the front list is
            // null or empty. If both are empty, or the keys are unknown, the fallback is the
            // no-document text.
            if (!it.front.isNullOrEmpty()) {
                errorMessage += getPhotoIssueForSide(it.front)
            } else if (!it.back.isNullOrEmpty()) {
                errorMessage += getPhotoIssueForSide(it.back)
            }
        }

        if(errorMessage.isEmpty()){
            errorMessage = Localization.translation(TranslationKey.DOCUMENT_BADPHOTO_NODOCUMENT)
        }
        return errorMessage
    }

    private fun getPhotoIssueForSide(side: List<String>?) : String {
        var errorMessage = String.empty
        side?.let {
            // A single issue gives just its translation. For example, ["blur", "glare"] gives the
            // multiple-issues header followed by ":", then each translation followed by a blank
            // line.
            if (it.size == 1) {
                errorMessage += getTranslateError(it[0])
            } else {
                errorMessage += Localization.translation(TranslationKey.DOCUMENT_ERRORS_MULTIPLEISSUES) + ":\n\n"
                it.forEach { issue ->
                    errorMessage += getTranslateError(issue) + "\n\n"
                }
            }
        }

        return errorMessage
    }

    /**
     * Get and set translate for document photo errors from [Localization]
     * @param error error key from API
     */
    private fun getTranslateError(error: String) : String {
        // Unknown keys map to an empty string. So a lone unknown issue leads getPhotoIssueMessage
        // to its fallback text.
        return when (error) {
            "blur" -> Localization.translation(TranslationKey.DOCUMENT_ERRORS_BLUR)
            "dark" -> Localization.translation(TranslationKey.DOCUMENT_ERRORS_DARK)
            "glare" -> Localization.translation(TranslationKey.DOCUMENT_ERRORS_GLARE)
            "document-border-is-out-of-frame" -> Localization.translation(TranslationKey.DOCUMENT_ERRORS_OUTOFFRAME)
            "document-is-close-to-borders" -> Localization.translation(TranslationKey.DOCUMENT_ERRORS_CLOSETOBORDERS)
            else -> String.empty
        }
    }

    /**
     * Parse mrz fields and save it in form fields
     * @param fields list of mrz fields
     * @see Field
     * @see CategoryType
     */
    private fun saveMrz(fields: List<Field>) {
        // The prefill flag is checked for each field. "sex" and "gender" both target SEX, and
        // since setPrefillField never overwrites, whichever appears first in the list wins.
        fields.forEach {
            if (isMrzRequired()) {
                when (it.fieldType) {
                    "personal-number" -> setPrefillField(CategoryType.PERSONAL_NUMBER, it.content)
                    "sex" -> setPrefillField(CategoryType.SEX, it.content)
                    "gender" -> setPrefillField(CategoryType.SEX, it.content)
                    "address" -> setPrefillField(CategoryType.ADDRESS, it.content)
                    "first-name" -> setPrefillField(CategoryType.FIRST_NAME, it.content)
                    "nationality" -> setPrefillField(CategoryType.NATIONALITY, it.content)
                    "document-number" -> setPrefillField(CategoryType.DOCUMENT_NUMBER, it.content)
                    "date-of-birth" -> setPrefillField(CategoryType.DATE_OF_BIRTH, it.content)
                    "date-of-issue" -> setPrefillField(CategoryType.DATE_OF_ISSUE, it.content)
                    "date-of-expiry" -> setPrefillField(CategoryType.DATE_OF_EXPIRY, it.content)
                    "last-name" -> setPrefillField(CategoryType.LAST_NAME, it.content)
                }
            }
        }
    }

    // Set field data:
    private fun setPrefillField(type: CategoryType, content: String?) {
        // Every form field in every group whose category matches gets the value, but only if it is
        // still empty, so values the user entered or earlier prefills are kept. A null content
        // leaves it empty.
        formRepository.getFormFields().values.forEach {
            // The form fields are grouped in a map of lists, so one category can match fields in
            // several groups.
            it.forEach {
                if (it.category == type) {
                    if (it.value.isEmpty()) {
                        // Fields are changed in place on the objects returned by the form
                        // repository.
                        it.value = content.orEmpty()
                    }
                }

            }
        }
    }

    /**
     * Switch to front/back mode and keep the given image as the provided side
     * @param isFrontMissing flag reflects front or back side are missing
     */
    private fun photoSideMissing(isFrontMissing: Boolean, image: Bitmap) {
        // Both sides are cleared first, so only the given image remains. The accept button then
        // stays disabled until the other side is picked.
        clearImageSideState()
        docState = DocumentState.FRONT_BACK
        view.setDocState(docState)
        if(isFrontMissing){
            imageBackSide = image
        } else {
            imageFrontSide = image
        }
        changeAcceptButtonState()
    }

    private fun isConsistsRequiredFields(requiredFields: List<String>?, extractedFields: List<String?>?) : Boolean{
        // The check passes when nothing is required or when no extracted list exists. Only a
        // non-null extracted list is compared against the requirements.
        if (!requiredFields.isNullOrEmpty() && extractedFields != null) {
            // The message starts as the header plus a newline, and each missing field adds its
            // translated name on its own line. For example, required ["first-name",
            // "date-of-birth"] with extracted ["first-name"] adds only the date-of-birth line,
            // shows the dialog and returns false.
            var error = Localization.translation(TranslationKey.DOCUMENT_ERRORS_MISSINGREQUIREDFIELDS) + "\n"
            requiredFields.forEach {
                if (!extractedFields.contains(it)) {
                    error += FieldTranslationHelper.getTranslatedField(it) + '\n'
                }
            }

            // Nothing was appended, so every required field was found.
            if (error == Localization.translation(TranslationKey.DOCUMENT_ERRORS_MISSINGREQUIREDFIELDS) + "\n") {
                return true
            } else {
                view.showErrorDialog(error, String.empty)
            }
        }
        else {
            return true
        }
        return false
    }
}
