/*
 * Drives the screen where the user picks whether the document image comes from the photo library
 * or the camera. On start it sets the toolbar, clears any stored front and back document media,
 * and removes capture-related screens from the active flow list. Each choice inserts its capture
 * screen into that list. The library choice then moves along the flow. The camera choice may
 * instead jump straight to a guideline screen picked by the document's composition.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.internal.DocumentType
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.presentation.features.photo_document.DocumentState
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

class PickDocumentImagePresenter(
    private val repository: DocumentTypeRepository,
    private val photoRepository: PhotoRepository
) :
    BasePresenterImpl<PickDocumentImageContract.View>(), PickDocumentImageContract.Presenter {

    /**
     * Must be assigned before onStart, which reads it to set the toolbar.
     */
    override lateinit var view: PickDocumentImageContract.View

    override var flowScreen: String? = Screens.PickDocumentImage.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = "document-source-choice"

    // region Override methods
    override fun onStart() {
        super.onStart()
        view.let {
            it.changeToolbarMode(ActionBarMode.BACK)
            it.changeTitleToolbar(Localization.translation(TranslationKey.DOCUMENT_SOURCECHOICE_TITLE))
        }
        // Clearing both sides keeps images from an earlier pass out of the new choice.
        photoRepository.onUpdateFrontDocumentMedia(null)
        photoRepository.onUpdateBackDocumentMedia(null)
        // Drops screens that an earlier pick may have added, so choosing again does not leave both
        // the library and camera steps in the flow.
        val flowList = flowRepository.getActiveFlows().filterNot {
            it.name == Screens.FrontPhotoDocument.screenKey
                    || it.name == Screens.BackPhotoDocument.screenKey
                    || it.name == Screens.FrontGuideline.screenKey
                    || it.name == Screens.LibraryPhotoDocument.screenKey
        }
        flowRepository.onUpdateFlows(flowList)
    }

    // endregion

    // region Override methods with PickDocumentImagePresenter View
    override fun showDocumentImageLibrary() {
        addFlowItem(Screens.LibraryPhotoDocument.screenKey)
        navigateToNextFlowScreen()
    }

    override fun showDocumentImageCamera() {
        addFlowItem(Screens.FrontPhotoDocument.screenKey)
        // When guidelines are off, the added FrontPhotoDocument step is reached through normal
        // flow navigation.
        if (repository.isShowGuideline) {
            val composition =
                when {
                    // For country "RUS", a document whose name equals the passport raw value is
                    // forced to FRONT_BACK. Any other document falls through to the converter's
                    // composition.
                    repository.getCountry().country == "RUS" -> {
                        val documentType = repository.getDocument().name
                        if (documentType == DocumentType.PASSPORT.rawValue) {
                            DocumentState.FRONT_BACK
                        } else {
                            DocumentConverter.getDocumentComposition(repository.getDocument())
                        }
                    }
                    else -> {
                        DocumentConverter.getDocumentComposition(repository.getDocument())
                    }
                }
            // SINGLE shows PassportGuideline, while FRONT_BACK and TOP_BOTTOM share
            // FrontGuideline. These jumps bypass navigateToNextFlowScreen.
            when (composition) {
                DocumentState.SINGLE -> navigateTo(Screens.PassportGuideline)
                DocumentState.FRONT_BACK -> navigateTo(Screens.FrontGuideline)
                DocumentState.TOP_BOTTOM -> navigateTo(Screens.FrontGuideline)
            }
        } else {
            navigateToNextFlowScreen()
        }
    }

    private fun addFlowItem(flowItemKey: String) {
        val flowItem = ScreenFlowItem(
            name = flowItemKey,
            isActive = true
        )
        // The cast only succeeds if getActiveFlows hands back a mutable list.
        val flowList = flowRepository.getActiveFlows() as MutableList<ScreenFlowItem>
        // The contains check stops a repeated tap from inserting the same step twice. The item
        // goes in at getIndexNextScreen, then the list is written back.
        if (flowList.contains(flowItem).not()) {
            flowList.add(flowRepository.getIndexNextScreen(), flowItem)
        }
        flowRepository.onUpdateFlows(flowList)
    }

    // endregion Override methods with PickDocumentImagePresenter View
}
