/*
 * Maps each field kind to its lowercase, hyphenated wire string, and back again through a lookup
 * that returns null for unknown strings.
 */
package com.sdk.getidlib.internal

enum class FieldType(val rawValue: String) {
    FIRST_NAME("first-name"),
    LAST_NAME("last-name"),
    PERSONAL_NUMBER("personal-number"),
    DOCUMENT_NUMBER("document-number"),
    PHONE_NUMBER("phone-number"),
    ADDRESS("address"),
    EMAIL("email"),
    CITY_OF_RESIDENCE("city-of-residence"),
    NATIONALITY("nationality"),
    COUNTRY_OF_RESIDENCE("country-of-residence"),
    DATE_OF_BIRTH("date-of-birth"),
    DATE_OF_ISSUE("date-of-issue"),
    DATE_OF_EXPIRY("date-of-expiry"),
    GENDER("gender");

    companion object {
        fun getFieldType(rawValue: String): FieldType? {
            // The match is exact and case-sensitive, so "First-Name" yields null rather than
            // FIRST_NAME, and no exception is ever thrown.
            return values().firstOrNull { it.rawValue == rawValue }
        }
    }
}
