/*
 * Suspending request that asks the setup repository for translations using the presenter's locale
 * and dictionary, returning a nullable Retrofit response.
 */
package com.sdk.getidlib.presentation.activity

import com.sdk.getidlib.model.entity.localization.LocalizationResponse
import retrofit2.Response

internal class TranslationsRequest(private val presenter: GetIdPresenter) {
    suspend operator fun invoke(): Response<LocalizationResponse?>? {
        return presenter.setupRepository.getTranslations(presenter.locale, presenter.dictionary)
    }
}
