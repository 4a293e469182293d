package com.sdk.getidlib.utils

object LocaleChooser {

    /**
     * Choose the best matching locale from the list of [supported] locales for a [preferred] one.
     *
     * There might not be a suitable supported locale, "en" will be used in that case.
     */
    fun getBestMatch(preferred: String, supported: List<String>): String {
        // A preferred tag shorter than two characters cannot hold a language code, so the default
        // is returned at once.
        if (preferred.length < 2) return "en"
        // Entries shorter than two characters are ignored so that take(2) prefix matching stays
        // meaningful.
        val realSupported = supported.filter { it.length >= 2 }
        if (realSupported.isEmpty()) return "en"

        // Exact equality
        val normalizedPreferred = preferred.normalized
        val exactMatch = realSupported.find {
            it.normalized == normalizedPreferred
        }
        exactMatch?.let { return it }

        // The first two characters are taken as the language, e.g. "pt_br" gives "pt". A
        // three-letter language code would be truncated here.
        val preferredLanguage = normalizedPreferred.take(2)

        // Special handling for Chinese
        if (preferredLanguage == "zh") {
            // Script and region subtags pick between Traditional and Simplified Chinese before
            // falling back to any "zh" entry. If neither set matches, the generic language match
            // below still applies.
            val subtagMatch = getChineseBestMatch(normalizedPreferred, realSupported)
            subtagMatch?.let {
                return it
            }
        }

        // Choose the first locale from the supported with the same language
        return realSupported.find {
            // Ties are resolved by the order of the supported list.
            it.normalized.startsWith(preferredLanguage)
        } ?: "en"
    }

    /**
     * Replaces hyphen by underscore and converts to lowercase
     *
     * eg. en-US => en_us;
     *     en_US => en_us
     *     sr-rs-Latn => sr_rs_latn
     */
    private val String.normalized: String
        get() = replace("-", "_").lowercase()

    /**
     * Special logic for the best match when only "zh" is matched in previous steps.
     *
     * It checks subtags (TW, HK, MO, Hant, CN, SG, MY, Hans) for the best match.
     *
     * @return Best match or null if no matches
     */
    private fun getChineseBestMatch(locale: String, supported: List<String>): String? {
        if (locale.isTraditionalChinese) {
            return supported.find { it.isTraditionalChinese }
        }
        return if (locale.isSimplifiedChinese) {
            supported.find { it.isSimplifiedChinese }
        } else null
    }

    private val String.isTraditionalChinese: Boolean
        get() {
            // An explicit Hans script overrides a region marker, e.g. "zh_Hans_HK" counts as
            // Simplified, not Traditional.
            if (normalized.contains("Hans".normalized)) return false
            return isLocaleContainsOneOf(listOf("Hant", "TW", "HK", "MO"))
        }

    private val String.isSimplifiedChinese: Boolean
        get() {
            if (normalized.contains("Hant".normalized)) return false
            return isLocaleContainsOneOf(listOf("Hans", "CN", "SG", "MY"))
        }

    private fun String.isLocaleContainsOneOf(markers: List<String>): Boolean {
        val normalizedMarkers = markers.map { it.normalized }
        // Components are compared whole, so "tw" matches "zh_tw" but not a substring inside a
        // longer subtag.
        val localeComponents = this.normalized.split("_")
        return normalizedMarkers.intersect(localeComponents).isNotEmpty()
    }
}
