/*
 * Holds mutable, process-wide translations and countries; translation finds a key by comparing
 * names case-insensitively.
 */
package com.sdk.getidlib.app.common.objects

import com.sdk.getidlib.model.entity.countries.Country
import java.util.HashMap

class Localization {
    companion object {
        var translations: Map<String, String> = HashMap()
        var countries = listOf<Country>()

        fun translation(key: TranslationKey): String {
            return translations.keys.find { k ->
                k.lowercase() == key.name.lowercase()
            }.let {
                // With no match, it is null, the lookup misses and key.value is returned.
                translations[it] ?: key.value
            }
        }
    }
}
