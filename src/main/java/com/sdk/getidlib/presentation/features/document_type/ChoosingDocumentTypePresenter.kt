/*
 * Runs the document-type screen. On start it sets the toolbar, clears both stored document photos,
 * fills the country drop-down and removes the photo and guideline screens from the active flow.
 * Picking a country stores it, resets the document, and rebuilds and shows that country's document
 * list. Picking a document stores it and works out its page layout, and the accept button is on
 * only while a document title is set. On agree the flow moves on, or first re-adds the front photo
 * screen and may open a guideline chosen by that layout.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.internal.DocumentType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.photo_document.DocumentState
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import java.util.Locale

class ChoosingDocumentTypePresenter(
    private val repository: DocumentTypeRepository,
    private val photoRepository: PhotoRepository
) : BasePresenterImpl<ChoosingDocumentTypeContract.View>(),
    ChoosingDocumentTypeContract.Presenter {

    override lateinit var view: ChoosingDocumentTypeContract.View

    override var flowScreen: String? = Screens.ChooseDocumentType.screenKey
    override var formTitleScreen: String? = null
    /**
     * Screen name sent with the leave event in onClickAgree.
     */
    override var eventScreenName: String? = "document-type"

    override fun onStart() {
        super.onStart()
        view.let {
            it.changeToolbarMode(ActionBarMode.BACK)
            it.changeTitleToolbar(Localization.translation(TranslationKey.DOCUMENT_CHOICE_HEADER))
        }
        // Drops front and back media left from an earlier pass, so a new document choice starts
        // with no photos.
        photoRepository.onUpdateFrontDocumentMedia(null)
        photoRepository.onUpdateBackDocumentMedia(null)
        showData()

        // Remove the document photo and guideline screens from the active flow
        val excludeScreens = listOf(
            Screens.FrontPhotoDocument.screenKey, Screens.FrontGuideline.screenKey,
            Screens.BackGuideline.screenKey, Screens.BackPhotoDocument.screenKey,
            Screens.LibraryPhotoDocument.screenKey
        )

        // The front photo screen removed here is added back by onClickAgree when gallery photos
        // are not allowed.
        val filteredFlows = flowRepository.getActiveFlows().filter { !excludeScreens.contains(it.name) }
        flowRepository.onUpdateFlows(filteredFlows)
    }

    override fun onClickAgree() {
        // Send Screen Leaved Event
        eventScreenName?.let { screenName ->
            eventsRepository.sendStatusLeavedScreen(screenName) {
                showDialogEaAlreadyExists()
            }
        }

        // With gallery photos allowed, navigation follows the flow as filtered in onStart, with no
        // front photo screen added.
        if (repository.getAllowDocumentPhotosFromGallery()) {
            navigateToNextFlowScreen()
            return
        }

        addFlowItem(Screens.FrontPhotoDocument.screenKey)

        // A single-page layout opens the passport guideline, and front/back or top/bottom layouts
        // open the front guideline. docState stays SINGLE if no document was picked.
        if (repository.isShowGuideline) {
            when (docState) {
                DocumentState.SINGLE -> navigateTo(Screens.PassportGuideline)
                DocumentState.FRONT_BACK -> navigateTo(Screens.FrontGuideline)
                DocumentState.TOP_BOTTOM -> navigateTo(Screens.FrontGuideline)
            }
        } else navigateToNextFlowScreen()
    }

    /**
     * Casts the active flow to MutableList and inserts the screen at the next-screen index unless
     * an equal item is already there. It then stores the list back.
     */
    private fun addFlowItem(flowItemKey: String) {
        val flowItem = ScreenFlowItem(flowItemKey, true)
        val mutableFlowList = flowRepository.getActiveFlows() as MutableList<ScreenFlowItem>
        if (!mutableFlowList.contains(flowItem))
            mutableFlowList.add(flowRepository.getIndexNextScreen(), flowItem)
        flowRepository.onUpdateFlows(mutableFlowList)
    }

    private lateinit var phoneLocale: String

    override fun setPhoneLocale(locale: Locale) {
        phoneLocale = locale.toLanguageTag()
    }

    /**
     * getCountryByName needs an exact name match or first throws. The empty Document turns the
     * accept button off until a new document is picked.
     */
    override fun selectedCountry(country: String) {
        repository.onUpdateCountry(getCountryByName(country))
        repository.onUpdateDocument(Document())

        initCurrentCountry()
        initDocumentList()
        checkToShowDocumentList()
    }

    override fun selectedDocument(document: String) {
        repository.onUpdateDocument(getDocumentByName(document))
        // For country code RUS a passport counts as front and back, while elsewhere it is
        // single-page. Every other document goes through DocumentConverter either way.
        docState = if (repository.getCountry().country == "RUS") {
            if (document.lowercase() == DocumentType.PASSPORT.rawValue) DocumentState.FRONT_BACK
            else DocumentConverter.getDocumentComposition(getDocumentByName(document))
        } else {
            DocumentConverter.getDocumentComposition(getDocumentByName(document))
        }
        changeAcceptButtonState()
    }

    override fun isRTL(): Boolean = repository.getIsRTL()

    /**
     * Page layout of the chosen document. It is SINGLE until selectedDocument sets it.
     */
    private var docState: DocumentState = DocumentState.SINGLE

    /**
     * Title of the country drop-down. It is null until initCurrentCountry runs, and later steps
     * use it with !!.
     */
    private var currentCountry: FormField? = null

    private var documentList: ArrayList<Document> = ArrayList()

    private fun showData() {
        // With no countries loaded nothing is shown and currentCountry stays null.
        if (Localization.countries.isEmpty()) return

        initCurrentCountry()
        initDocumentList()
        showCountries()

        checkToShowDocumentList()
    }

    private fun getCountryByName(countryName: String): Country =
        Localization.countries.first { it.name == countryName }

    private fun getDocumentByName(document: String): Document =
        documentList.first { it.title == document }

    private fun initCurrentCountry() {
        // The title is picked in order: the stored country name if not blank, then the
        // device-locale country if it has document types, else the placeholder. For example,
        // locale ISO3 code DEU and a named entry with country DEU gives that entry's name.
        currentCountry = FormField(
            if (repository.getCountry().name.isNullOrBlank().not())
                repository.getCountry().name!!
            else if (isContainsPhoneCountry() && getPhoneTranslatedCountry() != null) getPhoneTranslatedCountry()!!
            else Localization.translation(TranslationKey.DOCUMENT_CHOICE_COUNTRYPLACEHOLDER),
            FormValueType.COUNTRY
        )
    }

    private fun isContainsPhoneCountry(): Boolean {
        // Ищем страну телефона в списке используемых стран
        Localization.countries.forEach { country ->
            country.name?.let {
                // Matches the locale code as a case-insensitive substring of the country code. It
                // returns on the first named match, true only if that country has document types.
                if (country.country!!.contains(
                        Locale.getDefault().isO3Country,
                        ignoreCase = true
                    )
                ) return country.documentTypes?.isNotEmpty() ?: false
            }
        }
        return false
    }

    private fun getPhoneTranslatedCountry(): String? =
        Localization.countries.firstOrNull {
            // This is an exact, case-sensitive code match, unlike the substring check in
            // isContainsPhoneCountry.
            it.country == Locale.getDefault().isO3Country
        }?.name

    private fun initDocumentList() {
        // With the placeholder title there is no country to load documents for, so the old list is
        // kept.
        if (isCountryTitleDefault()) return

        documentList = ArrayList()

        // Takes the country whose name is the title.
        val country = Localization.countries.first { filterCountryCondition(it) }
        country.documentTypes?.let { types ->
            types.forEach {
                // Types the converter doesn't map are skipped.
                val doc = DocumentConverter.getDocumentField(it) ?: return@forEach
                documentList.add(doc)
            }
        }
        // Stores the matched Localization entry, also when the title came from the phone locale.
        repository.onUpdateCountry(country)
    }

    private fun showCountries() {
        val countryTitles = ArrayList<String>()

        // Offers names in sorted order, only for countries with at least one document type and a
        // non-blank name.
        Localization.countries
            .sortedWith(CountryNameComparator())
            .filter { it.documentTypes.isNullOrEmpty().not() }
            .forEach { country ->
                if (country.name.isNullOrBlank().not()) {
                    countryTitles.add(country.name!!)
                }
            }
        view.showDropDownView(currentCountry!!)
        view.setCountriesDropDown(countryTitles)
    }

    private fun checkToShowDocumentList() {
        if (isCountryTitleDefault()) return
        view.showDocumentList(documentList, repository.getDocument())
        changeAcceptButtonState()
    }

    private fun isCountryTitleDefault(): Boolean =
        currentCountry!!.title == Localization.translation(TranslationKey.DOCUMENT_CHOICE_COUNTRYPLACEHOLDER)

    private fun filterCountryCondition(country: Country): Boolean {
        // Countries without a name never match. The others match the drop-down title ignoring
        // case.
        country.name ?: return false
        return country.name!!.equals(currentCountry!!.title, ignoreCase = true)
    }

    private fun changeAcceptButtonState() {
        // The empty Document set in selectedCountry has a blank title, so it turns the button off.
        val isButtonActive = repository.getDocument().title.isNotBlank()
        view.changeAcceptButtonState(isButtonActive)
    }
}
