package com.sdk.getidlib.presentation.activity

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.model.entity.localization.LocalizationResponse
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class TranslationsCallback(private val configurationResponse: ConfigurationResponse, private val presenter: GetIdPresenter) :
    (LocalizationResponse?) -> Unit {
    /**
     * A null response or null translations ends the start: the host gets "fail" and the critical
     * error screen shows.
     */
    override fun invoke(response: LocalizationResponse?) {
        response?.translations?.let {
            Localization.translations = it

            // Form steps are always kept; any other component keeps only its last occurrence in the flow.
            val flow = configurationResponse.flow.filterIndexed { index, step ->
                if (step.component.toUpperCase(Locale.ROOT) != "FORM") {
                    // Comparison is case-insensitive via Locale.ROOT, so "Selfie" and "SELFIE"
                    // count as one component.
                    return@filterIndexed configurationResponse.flow.indexOfLast {
                        step.component.toUpperCase(Locale.ROOT) == it.component.toUpperCase(Locale.ROOT)
                    } <= index
                } else
                    return@filterIndexed true
            }
            // Steps are saved before the country request so navigation sees the filtered flow.
            presenter.saveSteps(flow)

            // Runs on Main so navigation touches UI safely; only the network call moves to IO.
            GlobalScope.launch(Dispatchers.Main) {
                val countriesResponse = try {
                    withContext(Dispatchers.IO)
                    {
                        presenter.setupRepository.getCountryTranslations(presenter.locale, presenter.dictionary)
                    }
                } catch (e: Exception) {
                    null
                }
                countriesResponse.let {
                    // Skips mapping and navigation when GetIDSDK.di is null, leaving the flow
                    // unstarted.
                    if (GetIDSDK.di != null) {
                        // A failed request, an error answer or a body without a "translations"
                        // object ends the start as a null response does.
                        val translations = runCatching { JSONObject(it!!.body()!!.string()).getJSONObject("translations") }
                            .getOrElse { return@launch fail() }
                        presenter.mapData(translations)
                        presenter.navigateToNextFlowScreen()
                        // The flow start event fires only after navigation to the first screen.
                        presenter.eventsRepository.verificationFlowStart()
                    }
                }
            }
        } ?: fail()
    }

    private fun fail() = presenter.failFlow(GetIDError.FAILED_TO_RECEIVE_CONFIGURATION)
}
