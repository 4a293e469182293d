/*
 * Maps hyphenated profile field names to display labels by looking up the matching TranslationKey
 * in Localization, and hands back the name itself when no key matches, so unknown fields still
 * show readable text.
 */
package com.sdk.getidlib.utils

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslationKey

/**
 * Holds no state: nothing is cached here, and each call asks Localization again.
 */
object FieldTranslationHelper {

    /**
     * get translation for a provided field using SDKs Localization
     */
    fun getTranslatedField(field: String): String {
        // Matching is exact and case-sensitive: "gender" and "sex" both map to the SEX key, while
        // a name such as "First-Name" or "first_name" misses every branch and comes back unchanged
        // from the else branch.
        return when (field) {
            "first-name" -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_FIRSTNAME)
            "last-name" -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_LASTNAME)
            "date-of-birth" -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DATEOFBIRTH)
            "personal-number" -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_PERSONALNUMBER)
            "email" -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_EMAIL)
            "address" -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_ADDRESS)
            "city-of-residence" -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_CITYOFRESIDENCE)
            "country-of-residence" -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_COUNTRYOFRESIDENCE)
            "phone-number" -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_PHONE)
            "document-number" -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DOCUMENTNUMBER)
            "date-of-issue" -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DATEOFISSUE)
            "date-of-expiry" -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DATEOFEXPIRY)
            "gender", "sex" -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_SEX)
            "nationality" -> Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_NATIONALITY)
            else -> field
        }
    }
}
