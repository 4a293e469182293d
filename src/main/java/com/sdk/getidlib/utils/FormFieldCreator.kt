package com.sdk.getidlib.utils

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.entity.configuration.Fields
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Maps configuration fields to form fields and keeps only those whose values pass the check for
 * their value type.
 */
object FormFieldCreator {

    fun createFormFieldsList(list: List<Fields>): List<FormField> {
        return list.map {
            createFormField(it)
        }
    }

    /**
     * A field is dropped, not flagged, when its value fails the check for its type; BOOLEAN and
     * any other unlisted type always pass.
     */
    fun validAndCreateFormFieldsList(list: List<Fields>): List<FormField> {
        return createFormFieldsList(list).filter {
            when (it.valueType) {
                FormValueType.DATE -> {
                    validateDate(it.value)
                }
                FormValueType.SEX -> {
                    validateGender(it.value)
                }
                FormValueType.COUNTRY -> {
                    validateCountry(it.value)
                }
                FormValueType.TEXT -> {
                    validateText(it.value)
                }
                else -> true
            }
        }
    }

    /**
     * Non-lenient parsing rejects impossible dates such as 2023-02-30 instead of rolling them into
     * March. Input longer than the pattern, such as "2023-01-05x", can still parse, because parse
     * reads only a prefix.
     */
    fun validateDate(value: String): Boolean {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        sdf.isLenient = false
        return try {
            sdf.parse(value)
            true
        } catch (ex: ParseException) {
            false
        }
    }

    /**
     * Matching is case-sensitive, so "Male" or "MALE" fails and the field is filtered out.
     */
    fun validateGender(value: String): Boolean {
        val val2 = arrayOf("male", "female")
        return val2.contains(value)
    }

    /**
     * Accepts exactly three uppercase letters, e.g. "DEU" passes, while "deu" and "DE" fail.
     * isUpperCase also counts non-Latin capitals.
     */
    fun validateCountry(value: String): Boolean {
        return if (value.length == 3) {
            val val3 = value.toCharArray()
            val upperLetters = val3.filter {
                it.isUpperCase()
            }
            upperLetters.size == value.length
        } else {
            false
        }
    }

    /**
     * An empty value, or one longer than 256 characters, makes a TEXT field invalid.
     */
    fun validateText(value: String): Boolean {
        return value.isNotEmpty() && value.length <= 256
    }

    /**
     * Every field starts as TEXT with no title or category; the branches below only override what
     * differs. A null content becomes an empty string, which then fails validateText for TEXT
     * fields.
     */
    fun createFormField(field: Fields): FormField {
        val value = FormField(
            valueType = FormValueType.TEXT,
            fieldType = field.fieldType,
            value = field.content ?: String.empty,
            isRequired = field.required,
            displayHint = field.displayHint,
            hint = field.hint
        )
        // Matching is case-insensitive, and both spaced and hyphenated spellings map to the same
        // category. Locale.ROOT keeps the lowercasing independent of the device language.
        when (field.fieldType.lowercase(Locale.ROOT)) {
            "first name" -> {
                value.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_FIRSTNAME)
                value.category = CategoryType.FIRST_NAME
            }
            "first-name" -> {
                value.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_FIRSTNAME)
                value.category = CategoryType.FIRST_NAME
            }
            "last name" -> {
                value.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_LASTNAME)
                value.category = CategoryType.LAST_NAME
            }
            "last-name" -> {
                value.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_LASTNAME)
                value.category = CategoryType.LAST_NAME
            }
            "date of birth" -> {
                value.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DATEOFBIRTH)
                value.valueType = FormValueType.DATE
                value.category = CategoryType.DATE_OF_BIRTH
            }
            "date-of-birth" -> {
                value.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DATEOFBIRTH)
                value.valueType = FormValueType.DATE
                value.category = CategoryType.DATE_OF_BIRTH
            }
            "date-of-issue" -> {
                value.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DATEOFISSUE)
                value.valueType = FormValueType.DATE
                value.category = CategoryType.DATE_OF_ISSUE
            }
            "date-of-expiry" -> {
                value.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DATEOFEXPIRY)
                value.valueType = FormValueType.DATE
                value.category = CategoryType.DATE_OF_EXPIRY
            }
            "gender" -> {
                value.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_SEX)
                value.valueType = FormValueType.SEX
                value.category = CategoryType.SEX
            }
            "document-number" -> {
                value.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DOCUMENTNUMBER)
                value.category = CategoryType.DOCUMENT_NUMBER
            }
            "personal-number" -> {
                value.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_PERSONALNUMBER)
                value.category = CategoryType.PERSONAL_NUMBER
            }
            "nationality" -> {
                value.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_NATIONALITY)
                value.valueType = FormValueType.COUNTRY
                value.category = CategoryType.NATIONALITY
            }
            "sex" -> {
                value.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_SEX)
                value.valueType = FormValueType.SEX
                value.category = CategoryType.SEX
            }
            "country-of-residence" -> {
                value.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_COUNTRYOFRESIDENCE)
                value.valueType = FormValueType.COUNTRY
                value.category = CategoryType.COUNTRY_OF_RESIDENCE
            }
            "city-of-residence" -> {
                value.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_CITYOFRESIDENCE)
                value.category = CategoryType.CITY_OF_RESIDENCE
            }
            "address" -> {
                value.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_ADDRESS)
                value.category = CategoryType.ADDRESS
            }
            "phone-number" -> {
                value.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_PHONE)
                value.category = CategoryType.PHONE_NUMBER
            }
            "email" -> {
                value.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_EMAIL)
                value.category = CategoryType.EMAIL
            }
            else -> {
                // Unknown field types fall back to CUSTOM. The displayed title prefers label, then
                // category, then the raw field type.
                if (field.contentType == "boolean") {
                    value.title = field.label ?: field.category ?: field.fieldType
                    value.valueType = FormValueType.BOOLEAN
                    value.category = CategoryType.CUSTOM
                } else {
                    value.title = field.label ?: field.category ?: field.fieldType
                    value.valueType = FormValueType.TEXT
                    value.category = CategoryType.CUSTOM
                }
            }
        }
        return value
    }
}
