/*
 * Drives a document-photo capture screen. It starts capture with a loading indicator, saves and
 * previews the returned bitmap, and handles camera-permission denial by opening settings and
 * reporting a failed flow. After a check it can turn reported photo issues into one translated
 * message, copy recognised fields into empty form fields, and test that required fields were
 * extracted. Subclasses supply saveImage and the retake, use-photo and request-state callbacks.
 * docState is only assigned in onStart, so reading it earlier throws.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap

import com.sdk.getidlib.app.common.objects.Localization.Companion.translation
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.entity.documents.Field
import com.sdk.getidlib.model.entity.documents.PhotoIssues
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.presentation.features.document_type.DocumentConverter
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.utils.FieldTranslationHelper

internal abstract class BasePhotoDocumentPresenter(
    val repository: PhotoRepository,
    val documentTypeRepository: DocumentTypeRepository,
    val formRepository: FormRepository,
    val setupRepository: SetupRepository
) : BasePresenterImpl<PhotoDocumentContract.View>(),
    PhotoDocumentContract.Presenter {

    override lateinit var view: PhotoDocumentContract.View

    override var formTitleScreen: String? = null

    /**
     * Document composition derived from the selected document; lateinit and assigned by
     * checkDocumentPhotoState as the last step of onStart.
     */
    lateinit var docState: DocumentState
    /**
     * These steps run on every start, so docState is recomputed from the repository's current
     * document each time.
     */
    override fun onStart() {
        updateCurrentFlowScreen()
        initStateButtonAgree()
        initAgreeButtonTitle()
        view.changeToolbarMode(ActionBarMode.BACK)
        checkDocumentPhotoState()
    }

    /**
     * A null image skips saving and preview, but hideLoading still runs so the indicator shown by
     * onCaptureClicked is dismissed either way.
     */
    override fun onPictureTaken(image: Bitmap?, context: Context) {
        image?.let {
            saveImage(it, context)
            showPreview(it)
        }
        view.hideLoading()
    }

    override fun permissionDenied() {
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun onClickToGoSettings() {
        view.openAppSettings()
        // The flow is reported as failed with DENY_PERMISSION and the screen is finished right
        // after settings are opened.
        eventsRepository.verificationFlowFail(GetIDError.DENY_PERMISSION)
        view.finish()
    }

    override fun onCaptureClicked() {
        // Loading is shown before capture; onPictureTaken hides it again.
        view.showLoading()
        view.takePicture()
        view.blink()
    }

    override fun isPrefillRequired(): Boolean {
        return documentTypeRepository.prefillRequired
    }

    override fun isRTL(): Boolean {
        return documentTypeRepository.getIsRTL()
    }

    override fun isSwitchShapeAllowed(): Boolean {
        // Switching is allowed when no default frame shape is configured or it is "switchable";
        // any other value fixes the shape.
        return documentTypeRepository.getDefaultFrameShape() == null || documentTypeRepository.getDefaultFrameShape() == "switchable"
    }

    abstract fun saveImage(image: Bitmap, context: Context)

    private fun checkDocumentPhotoState() {
        docState = DocumentConverter.getDocumentComposition(documentTypeRepository.getDocument())
    }

    /**
     * Front issues take precedence: back issues are used only when the front list is null or
     * empty, so front ["glare"] with back ["blur"] yields only the glare text. If no text results,
     * including a single unrecognised code, the no-document message is returned.
     */
    protected fun getPhotoIssueMessage(photoIssues: PhotoIssues?): String {
        var errorMessage = String.empty
        if (photoIssues?.front.isNullOrEmpty() && !photoIssues?.back.isNullOrEmpty()){
            errorMessage += getPhotoIssueForSide(photoIssues?.back)
        }else if (!photoIssues?.front.isNullOrEmpty()){
            errorMessage += getPhotoIssueForSide(photoIssues?.front)
        }
        return if (errorMessage.isEmpty()){
            translation(TranslationKey.DOCUMENT_BADPHOTO_NODOCUMENT)
        }else{
            errorMessage
        }
    }

    /**
     * One issue gives its translation alone; two or more give the multiple-issues header, a colon,
     * then each translation, all separated by blank lines. For ["blur", "dark"] that is header,
     * blur text, dark text. Unrecognised codes add empty text.
     */
    private fun getPhotoIssueForSide(side: List<String>?): String {
        var errorMessage = String.empty
        if (side != null) {
            if (side.size == 1) {
                errorMessage += getTranslateError(side[0])
            } else {
                errorMessage += translation(TranslationKey.DOCUMENT_ERRORS_MULTIPLEISSUES) + ":\n\n"
                side.forEach {
                    errorMessage += getTranslateError(it) + "\n\n"
                }
            }
        }
        return errorMessage
    }

    private fun getTranslateError(error: String): String {
        // Unknown issue codes map to an empty string, which callers treat as no message.
        return when (error) {
            "blur" -> translation(TranslationKey.DOCUMENT_ERRORS_BLUR)
            "dark" -> translation(TranslationKey.DOCUMENT_ERRORS_DARK)
            "glare" -> translation(TranslationKey.DOCUMENT_ERRORS_GLARE)
            "document-border-is-out-of-frame" -> translation(TranslationKey.DOCUMENT_ERRORS_OUTOFFRAME)
            "document-is-close-to-borders" -> translation(TranslationKey.DOCUMENT_ERRORS_CLOSETOBORDERS)
            else -> String.empty
        }
    }

    /**
     * Returns the same view so a caller can keep working with it.
     */
    fun showPreview(image: Bitmap): PhotoDocumentContract.View {
        view.changePreviewVisibility(true)
        view.showPreviewPicture(image)
        return view
    }

    // Copies recognised document fields into empty form fields of the matching category
    protected fun saveMrz(fields: List<Field>) {
        // isPrefillRequired is checked for every field; field types not listed below are ignored,
        // and both "gender" and "sex" fill the SEX category.
        for (it in fields) {
            if (isPrefillRequired()) {
                when (it.fieldType) {
                    "personal-number" -> {
                        setPrefillField(CategoryType.PERSONAL_NUMBER, it.content)
                    }
                    "gender", "sex" -> {
                        setPrefillField(CategoryType.SEX, it.content)
                    }
                    "address" -> {
                        setPrefillField(CategoryType.ADDRESS, it.content)
                    }
                    "first-name" -> {
                        setPrefillField(CategoryType.FIRST_NAME, it.content)
                    }
                    "nationality" -> {
                        setPrefillField(CategoryType.NATIONALITY, it.content)
                    }
                    "document-number" -> {
                        setPrefillField(CategoryType.DOCUMENT_NUMBER, it.content)
                    }
                    "date-of-birth" -> {
                        setPrefillField(CategoryType.DATE_OF_BIRTH, it.content)
                    }
                    "date-of-issue" -> {
                        setPrefillField(CategoryType.DATE_OF_ISSUE, it.content)
                    }
                    "date-of-expiry" -> {
                        setPrefillField(CategoryType.DATE_OF_EXPIRY, it.content)
                    }
                    "last-name" -> {
                        setPrefillField(CategoryType.LAST_NAME, it.content)
                    }
                }
            }
        }
    }

    /**
     * Each empty field of the given category, in every group of the form, receives the content;
     * fields that already hold a value are kept. A null content throws only when a matching empty
     * field exists.
     */
    private fun setPrefillField(type: CategoryType, content: String?) {
        formRepository.getFormFields().values.forEach { formField ->
            formField.forEach{
                if (it.category == type && it.value.isEmpty()) {
                    it.value = content!!
                }
            }

        }
    }

    /**
     * Returns true when nothing is required or no extraction list is given. Otherwise each
     * required field absent from the extracted list adds its translated name on its own line; if
     * any were added, an error dialog lists them and false is returned. Example: required
     * ["first-name", "last-name"], extracted ["first-name"] shows the header plus the last-name
     * translation and returns false.
     */
    protected fun isConsistsRequiredFields(
        requiredFields: List<String>,
        extractedFields: List<String?>?
    ): Boolean {
        if (requiredFields.isEmpty() || extractedFields == null) return true
        var error = "${translation(TranslationKey.DOCUMENT_ERRORS_MISSINGREQUIREDFIELDS)}\n"
        requiredFields.forEach { requiredField ->
            if (!extractedFields.contains(requiredField)) {
                error += FieldTranslationHelper.getTranslatedField(requiredField) + '\n'
               }
        }

       // Missing fields are detected by comparing against the bare header plus newline, so even an
       // empty translated name counts as missing because its newline is still appended.
       return if (error == translation(TranslationKey.DOCUMENT_ERRORS_MISSINGREQUIREDFIELDS) + "\n"){
            true
        }else{
            view.showErrorDialog(translation(TranslationKey.GLOBAL_SHARED_ERROR),error)
            false
        }

    }
}
