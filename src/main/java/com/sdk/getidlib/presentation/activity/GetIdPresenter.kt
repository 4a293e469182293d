/*
 * Starts and sets up an identity-verification flow inside the host activity and turns the server
 * configuration into an ordered list of screens. Before onStart, the host passes tokens, URL, flow
 * name, locale, profile data and acceptable documents through setData and the other setters, and
 * init stores the Context. onStart fetches a JWT when no token was given, then the configuration,
 * applies its theme, fetches the locale list, picks a locale and text direction, and requests
 * translations. The translations callback then drives saveSteps and mapData. screenFlowList and
 * documents are state shared between those two steps.
 */
package com.sdk.getidlib.presentation.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.internal.AcceptableDocumentsFilter
import com.sdk.getidlib.internal.CountryDocumentTypes
import com.sdk.getidlib.internal.DocumentType
import com.sdk.getidlib.model.app.auth.AcceptableDocuments
import com.sdk.getidlib.model.app.auth.Label
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.configuration.CountriesDocumentTypes
import com.sdk.getidlib.model.entity.configuration.Fields
import com.sdk.getidlib.model.entity.configuration.Flow
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.activity.GetIdActivity
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.utils.FormFieldCreator
import com.sdk.getidlib.utils.LocaleChooser
import java.util.Locale
import org.json.JSONObject

internal class GetIdPresenter(
    private val consentRepository: ConsentRepository,
    internal val setupRepository: SetupRepository,
    override val flowRepository: FlowRepository,
    private val livenessRepository: LivenessRepository,
    private val videoRecordingRepository: VideoRecordingRepository,
    private val formRepository: FormRepository,
    private val documentTypeRepository: DocumentTypeRepository,
    private val appPreferences: AppPreferences
): BasePresenterImpl<GetIdContract.View>(), GetIdContract.Presenter {

    /**
     * Must be assigned before init or onStart, because both call into it; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    override lateinit var view: GetIdContract.View

    override var flowScreen: String? = null

    override var formTitleScreen: String? = null

    override var eventScreenName: String? = null

    /**
     * Passed to getConfiguration as is, so a null name requests the configuration without one.
     */
    private var flowName: String? = null

    /**
     * When token is still null at onStart, this id is sent with the JWT request.
     */
    private var customerId: String? = null
    private var token: String? = null
    /**
     * Set in init and cast to GetIdActivity in getTranslations, so init must run first and receive
     * that activity.
     */
    lateinit var context: Context

    /**
     * Stays null until changeToolbarMode, and changeMode does nothing while it is null.
     */
    private var barMode: ActionBarMode? = null

    private var isContentUnderToolbar = false
    /**
     * Starts as the device language tag, for example "en-US". setData can replace it, and
     * getTranslations later narrows it to one of the server's locales.
     */
    internal var locale: String = Locale.getDefault().toLanguageTag()
    internal var dictionary: String? = null

    /**
     * Its order is the order of the screens. It is never cleared here, so each saveSteps call
     * appends to the items already present.
     */
    private val screenFlowList = arrayListOf<ScreenFlowItem>()

    /**
     * Filled by addDocumentStep and read by mapData, so steps must be saved before the countries
     * are mapped.
     */
    private var documents: List<CountriesDocumentTypes> = listOf()

    override fun onStart() {
        if (token == null)
            handleRequest({ setupRepository.getJwt(customerId) }, { response ->
                if (response?.token.isNullOrEmpty()) return@handleRequest

                // The empty check above ensures the token is present here. An empty token ends the
                // chain with no configuration request.
                appPreferences.jwt = response!!.token!!
                getConfiguration()
            })
        else getConfiguration()
    }

    /**
     * A null configuration response is dropped, so neither theme nor translations are loaded.
     */
    private fun getConfiguration() = handleRequest({ setupRepository.getConfiguration(flowName) }, { response -> response?.let { parseConfiguration(it) } })

    private fun parseConfiguration(configuration: ConfigurationResponse) {
        // Without a theme the view keeps its default colors, but translations are still requested.
        configuration.styles?.theme?.let { theme ->
            ThemeInstance.theme = theme
            view.setBaseColors(theme.primaryBackgroundColor, theme.primaryTextColor, theme.accentColor)
        }

        getTranslations(configuration)
    }

    /**
     * Components not listed below add no screen. For example, the flow [document, consent, form]
     * yields Consent first, then the document screens, then Form, and it sets prefillRequired to
     * true.
     */
    internal fun saveSteps(flow: List<Flow>) {
        flow.forEach { step ->
            when(step.component) {
                "selfie"   -> addSelfieStep(step)
                "thanks"   -> addThanksStep()
                "form"     -> addFormStep(step)
                "video"    -> addVideoStep(step)
                "document" -> addDocumentStep(step)
                "consent"  -> addConsentStepToStart()
                "welcome"  -> addWelcomeStep()
                "liveness" -> addLivenessStep(step)
            }
        }
        // A form placed after the document step needs the document data prefilled
        val formIndex = flow.indexOfFirst { it.component == "form" }
        val documentIndex = flow.indexOfFirst { it.component == "document" }
        // addFormStep already set prefillRequired from the form's own prefill flag during the
        // loop, so this check can only turn it on.
        if (formIndex != -1 && documentIndex != -1 && formIndex > documentIndex) {
            documentTypeRepository.prefillRequired = true
        }
        // The finished list goes to flowRepository, which drives navigation.
        flowRepository.onUpdateFlows(screenFlowList)
    }

    /**
     * The document screens are added in a fixed order: choose type, pick image, front guideline,
     * front photo. Only the front photo screen is always added.
     */
    private fun addDocumentStep(step: Flow) {
        documentTypeRepository.saveAllowDocumentPhotosFromGallery(step.allowFromGallery)
        documentTypeRepository.isShowGuideline = step.showGuide
        documentTypeRepository.setDefaultFrameShape(step.defaultFrameShape)
        step.requiredFields?.let { documentTypeRepository.setRequiredFields(it) }

        if (step.showDocumentChoice) screenFlowList.add(ScreenFlowItem(Screens.ChooseDocumentType.screenKey))
        if (step.allowFromGallery) {
            screenFlowList.add(ScreenFlowItem(Screens.PickDocumentImage.screenKey))
        }
        if (step.showGuide) {
            screenFlowList.add(ScreenFlowItem(Screens.FrontGuideline.screenKey))
        }
        screenFlowList.add(ScreenFlowItem(Screens.FrontPhotoDocument.screenKey))

        step.countriesDocumentTypes?.let { countries ->
            documents = countries

            // Countries with null or empty document types are dropped before the server map is
            // stored. When the client filter returns null, documents keeps the unfiltered server
            // list, including countries with no document types.
            documents.filter { !it.documentTypes.isNullOrEmpty() }
                .associate { it.country to it.documentTypes.map { document -> DocumentType.getDocumentType(document) } }
                .let {
                    setupRepository.setAcceptableDocumentsFromServer(it)
                }

            // The document choice offers only what the host accepts too
            documents = AcceptableDocumentsFilter().filter(
                documents.filter { !it.documentTypes.isNullOrEmpty() }
                    .map { CountryDocumentTypes(it.country, it.documentTypes.map { type -> DocumentType.getDocumentType(type) }) },
                setupRepository.getAcceptableDocumentsFromClient()
            )?.map { CountriesDocumentTypes(it.country, it.documentTypes.map { type -> type.rawValue }) } ?: documents
        }
    }

    private fun addThanksStep() {
        // The flag and the screen item are set together, so the ThankYou screen appears exactly
        // where the step sits in the flow.
        setupRepository.setThankYouScreen(true)
        screenFlowList.add(ScreenFlowItem(Screens.ThankYou.screenKey))
    }

    private fun addConsentStepToStart() {
        // Consent goes to index 0 wherever it appears in the flow, ahead of any screens added
        // before it.
        screenFlowList.add(0, ScreenFlowItem(Screens.Consent.screenKey))
    }

    private fun addLivenessStep(step: Flow) {
        livenessRepository.setLivenessServers(step.servers)
        // A missing JWT reports a configuration failure and finishes the activity. The
        // LivenessCheck item is still appended afterwards.
        step.jwt?.let { livenessRepository.setJwt(it) }
            ?: run {
                eventsRepository.verificationFlowFail(GetIDError.FAILED_TO_RECEIVE_CONFIGURATION)
                (view.viewContext as Activity).finish()
            }
        screenFlowList.add(ScreenFlowItem(Screens.LivenessCheck.screenKey))
    }

    private fun addVideoStep(step: Flow) {
        // Both values are asserted non-null, so a video step without a duration or phrases throws
        // NullPointerException.
        videoRecordingRepository.setVideoDuration(step.maxVideoDuration!!)
        videoRecordingRepository.setPhrases(step.phrases!!)
        screenFlowList.add(ScreenFlowItem(Screens.VideoRecording.screenKey))
        screenFlowList.add(ScreenFlowItem(Screens.VideoRecordingPreview.screenKey))
    }

    private fun addSelfieStep(step: Flow) {
        // The guideline screen comes before the selfie only when showGuide is set.
        if (step.showGuide) screenFlowList.add(ScreenFlowItem(Screens.SelfieGuideline.screenKey))
        screenFlowList.add(ScreenFlowItem(Screens.Selfie.screenKey))
    }

    private fun addFormStep(step: Flow) {

        // The current time in milliseconds and the number of forms already kept key this form's
        // fields, and the Form screen item carries the same key to find them.
        val formFieldsHash = "${System.currentTimeMillis()}-${formRepository.getFormFields().size}"
        // The copy gets the new entry, and the whole map is handed back through addFormFields.
        val formFields = formRepository.getFormFields().toMutableMap()

        val formFieldsList:ArrayList<FormField> = ArrayList(FormFieldCreator.createFormFieldsList(step.fields))

        documentTypeRepository.prefillRequired = step.prefill
        // Profile data matching a form field fills it; the rest is kept for later steps
        val filteredProfileData = ArrayList<Fields>()
        // For example, with profile data [first_name, email] and a form holding only first_name,
        // first_name gets its value and email is kept for a later form. A null content becomes an
        // empty string.
        formRepository.getProfileData().forEach { field ->
            val item = formFieldsList.find { it.fieldType == field.fieldType }
            if (item != null) {
                item.value = field.content ?: String.empty
            } else {
                filteredProfileData.add(field)
            }
        }
        // Only the leftover fields stay stored, so no profile value fills two forms.
        formRepository.setProfileData(filteredProfileData)

        formFields[formFieldsHash] = formFieldsList
        formRepository.addFormFields(formFields)
        screenFlowList.add(ScreenFlowItem(name = Screens.Form.screenKey, formTitle = formFieldsHash))

    }

    /**
     * The welcome component adds no screen.
     */
    private fun addWelcomeStep() {}

    private fun getTranslations(configurationResponse: ConfigurationResponse) {
        // A null response or null locale list falls back to ["en"], and entries with a null locale
        // are skipped.
        handleRequest({ setupRepository.getLocales() }, { response ->
            val savedLocales = response?.locales?.mapNotNull { it.locale }
                ?: listOf("en")

            locale = LocaleChooser.getBestMatch(locale, savedLocales)
            // Compares the whole tag, so "ar" selects right-to-left while "ar-EG" does not.
            if (checkIsRTL(locale)) {
                (context as GetIdActivity).setRTLDirection(locale, true)
                documentTypeRepository.setIsRTL(true)
            } else {
                (context as GetIdActivity).setRTLDirection(locale, false)
                documentTypeRepository.setIsRTL(false)
            }

            setupRepository.setSelectedLocale(locale)

            // The callback keeps the translations, saves the steps, maps the countries, opens the
            // first screen and sends "start"; a null translation response does none of that.
            handleRequest({ TranslationsRequest(this)() }, TranslationsCallback(configurationResponse, this))
        })
    }

    private fun checkIsRTL(locale: String): Boolean {
        val rtlLocales = listOf("ar", "fa", "ha", "he", "ks", "ku", "ps", "ur", "yi")
        return rtlLocales.contains(locale)
    }

    /**
     * Each "x_countries_" key becomes a country named by its translated value. A key whose suffix
     * is the code of a configured document country takes that country's document types; otherwise
     * the key suffix becomes the code.
     */
    internal fun mapData(jsonObject: JSONObject) {
        val countries: MutableList<Country> = mutableListOf()
        val countriesNames:MutableSet<String>  = mutableSetOf()
        // The names set drops duplicate translated names, while countries keeps one entry per key.
        for (key in jsonObject.keys()) {
            if(key.contains("x_countries_")){
                val value = jsonObject.get(key).toString()
                // For example, the key "x_countries_DE" with value "Germany" gives code "DE".
                // Because the check above uses contains, a key with text before the prefix keeps
                // the whole key as its code.
                val code = key.removePrefix("x_countries_")
                val country = documents.firstOrNull { code == it.country }
                countriesNames.add(value)
                val newCountry = country?.run { Country(value, country = country.country, documentTypes = country.documentTypes) }
                countries.add(newCountry ?: Country(value, code))
            }
        }
        Localization.countries = countries
        // Stores the names alphabetically sorted.
        appPreferences.countries = countriesNames.sorted().toMutableSet()
    }

    override fun onStop() {
        // Each stop reports a cancelled flow before the base presenter stops.
        eventsRepository.verificationFlowCancel()
        super.onStop()
    }

    override fun init(context: Context) {
        // Runs before the context is stored, so a relaunch clears fragments and closes the SDK
        // first.
        checkRelaunchApp()
        this.context = context
        view.init()
    }

    override fun setData(
        token: String?,
        apiKey: String?,
        customerId: String?,
        url: String,
        flowName: String?,
        locale: String?,
        dictionary: String?
    ) {
        // The token is reset on every call, so a call without one makes onStart request a new JWT.
        // The null arguments below keep their earlier values instead, except url, which always
        // overwrites baseUrl.
        this.token = null
        token?.let {
            this.token = it
            appPreferences.jwt = it
        }

        apiKey?.let { setupRepository.apiKey = it }

        customerId?.let {
            this.customerId = it
        }

        setupRepository.baseUrl = url

        flowName?.let {
            this.flowName = it
            setupRepository.addConfigurationName(it)
        }

        locale?.let { this.locale = it }
        dictionary?.let { this.dictionary = it }
    }

    override fun backPressed(countOfFragments: Int) {
        // With one fragment left, back exits the flow. Otherwise it steps back a screen.
        if (countOfFragments == 1) exit()
        else back()
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Only AUTH_REQUEST_CODE counts as handled. The result code and data are not read.
        when (requestCode) {
            AUTH_REQUEST_CODE -> return true
        }

        return false
    }

    override fun setFirstActionBarMode() { changeMode() }

    override fun changeToolbarMode(toolbarMode: ActionBarMode) {
        barMode = toolbarMode
        // A mode change marks content as under the toolbar before the view updates.
        isContentUnderToolbar = true
        changeMode()
    }

    override fun onClickActionMenu() { view.onClickActionMenu() }

    override fun addMetadata(version: String?, locale: Locale?, deviceId: String?) {
        setupRepository.addMetadata(version, locale, deviceId)
    }

    override fun setMetadataLabel(metadata: Label) { metadata.metadata?.let { setupRepository.addExtensions(it) } }

    override fun setExternalId(externalId: String?) {
        externalId?.let { setupRepository.setExternalId(it) }
    }

    override fun setProfileData(profileData: ProfileData) {
        val list = ArrayList<Fields>()
        // Profile data must be non-null here. Each entry becomes an optional string field whose
        // type is the map key; a form step fills its own field of that type with the value.
        profileData.data!!.forEach {
            list.add(Fields(fieldType = it.key, contentType = "string", content = it.value, required = false))
        }
        formRepository.setProfileData(list)
    }

    override fun setAcceptableDocuments(acceptableDocuments: AcceptableDocuments) {
        // Null data leaves the stored client list unchanged. The map is read in addDocumentStep,
        // so it affects the choice only if set before the steps are saved.
        acceptableDocuments.data?.let { documentsMap ->
            val map = HashMap<String, List<DocumentType>>()
            documentsMap.forEach {
                map[it.key] = it.value.map { document -> DocumentType.getDocumentType(document.documentName) }
            }

            setupRepository.setAcceptableDocumentsFromClient(map)
        }
    }

    private fun checkRelaunchApp() {
        // A flow that is not initialized counts as a relaunch.
        val wasRelaunched = !flowRepository.isInitFlow()
        if (wasRelaunched) {
            view.clearFragmentManager()
            GetIDSDK.close()
        }
    }

    private fun changeMode() {
        when (barMode) {
            ActionBarMode.HIDE  -> view.hideToolbarMode()
            ActionBarMode.BACK  -> view.backToolbarMode()
            ActionBarMode.PLUS  -> view.plusToolbarMode()
            ActionBarMode.DONE  -> view.doneToolbarMode()
            ActionBarMode.GONE  -> view.goneToolbarMode()
            else -> {}
        }
    }

    companion object {

        /**
         * Request code that handleActivityResult reports as handled.
         */
        const val AUTH_REQUEST_CODE = 111
    }
}
