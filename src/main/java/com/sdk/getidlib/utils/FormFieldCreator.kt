/*
 * Turns configuration field descriptions into form field models and optionally filters out those
 * whose prefilled value does not suit the field's kind. createFormField matches the field type
 * against a fixed set of known names and from that picks a localized title, a category and a value
 * type. Any other field type gets its title from its own label and becomes a custom text or
 * boolean field. validAndCreateFormFieldsList builds every field first and then keeps only those
 * that pass the check matching their value type.
 */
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

object FormFieldCreator {

    /**
     * Keeps the input order and produces exactly one FormField per entry, with no validation
     * applied.
     */
    fun createFormFieldsList(list: List<Fields>): List<FormField> {
        return list.map {
            createFormField(it)
        }
    }

    /**
     * Filtering runs after the value type has been assigned, so the check used depends on
     * createFormField's mapping. For example, a "nationality" field holding "de" is dropped, while
     * a custom boolean field is always kept.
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
     * Accepts only strict year-month-day values. Because leniency is off, a month of 13 or day 30
     * in February throws ParseException and yields false instead of rolling over into the next
     * month.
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
     * The comparison is exact and case-sensitive, so "male" passes but "Male" or "M" fails.
     */
    fun validateGender(value: String): Boolean {
        val genders = arrayOf("male", "female")
        return genders.contains(value)
    }

    /**
     * Requires exactly three characters, all uppercase. For example, "ABC" passes, while "AbC"
     * fails, and so does "AB1" because a digit is not uppercase.
     */
    fun validateCountry(value: String): Boolean {
        return if (value.length == 3) {
            val upperLetters = value.toCharArray().filter {
                it.isUpperCase()
            }
            upperLetters.size == value.length
        } else {
            false
        }
    }

    /**
     * Allows between 1 and 256 characters inclusive. An empty value drops a text field from the
     * validated list.
     */
    fun validateText(value: String): Boolean {
        return value.isNotEmpty() && value.length <= 256
    }

    /**
     * Every field starts as TEXT with the content copied over, falling back to String.empty when
     * the content is null. The branches below only overwrite the title, the category and sometimes
     * the value type.
     */
    fun createFormField(field: Fields): FormField {
        val formField = FormField(
            valueType = FormValueType.TEXT,
            fieldType = field.fieldType,
            value = field.content ?: String.empty,
            isRequired = field.required,
            displayHint = field.displayHint,
            hint = field.hint
        )
        // The type is lowercased with Locale.ROOT, so "First Name" and "first name" both match.
        // Both the space and hyphen spellings are listed so either form from the configuration
        // resolves to the same category.
        when (field.fieldType.lowercase(Locale.ROOT)) {
            "first name" -> {
                formField.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_FIRSTNAME)
                formField.category = CategoryType.FIRST_NAME
            }
            "first-name" -> {
                formField.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_FIRSTNAME)
                formField.category = CategoryType.FIRST_NAME
            }
            "last name" -> {
                formField.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_LASTNAME)
                formField.category = CategoryType.LAST_NAME
            }
            "last-name" -> {
                formField.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_LASTNAME)
                formField.category = CategoryType.LAST_NAME
            }
            "date of birth" -> {
                formField.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DATEOFBIRTH)
                // Date categories switch to DATE, so validAndCreateFormFieldsList applies the
                // strict year-month-day check to them.
                formField.valueType = FormValueType.DATE
                formField.category = CategoryType.DATE_OF_BIRTH
            }
            "date-of-birth" -> {
                formField.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DATEOFBIRTH)
                formField.valueType = FormValueType.DATE
                formField.category = CategoryType.DATE_OF_BIRTH
            }
            "date-of-issue" -> {
                formField.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DATEOFISSUE)
                formField.valueType = FormValueType.DATE
                formField.category = CategoryType.DATE_OF_ISSUE
            }
            "date-of-expiry" -> {
                formField.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DATEOFEXPIRY)
                formField.valueType = FormValueType.DATE
                formField.category = CategoryType.DATE_OF_EXPIRY
            }
            "gender" -> {
                formField.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_SEX)
                // Both "gender" and "sex" map to the same SEX category and title, so their values
                // must be "male" or "female" to survive validation.
                formField.valueType = FormValueType.SEX
                formField.category = CategoryType.SEX
            }
            "document-number" -> {
                formField.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DOCUMENTNUMBER)
                formField.category = CategoryType.DOCUMENT_NUMBER
            }
            "personal-number" -> {
                formField.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_PERSONALNUMBER)
                formField.category = CategoryType.PERSONAL_NUMBER
            }
            "nationality" -> {
                formField.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_NATIONALITY)
                // Nationality and country of residence are treated as three-letter uppercase
                // country values during validation.
                formField.valueType = FormValueType.COUNTRY
                formField.category = CategoryType.NATIONALITY
            }
            "sex" -> {
                formField.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_SEX)
                formField.valueType = FormValueType.SEX
                formField.category = CategoryType.SEX
            }
            "country-of-residence" -> {
                formField.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_COUNTRYOFRESIDENCE)
                formField.valueType = FormValueType.COUNTRY
                formField.category = CategoryType.COUNTRY_OF_RESIDENCE
            }
            "city-of-residence" -> {
                formField.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_CITYOFRESIDENCE)
                formField.category = CategoryType.CITY_OF_RESIDENCE
            }
            "address" -> {
                formField.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_ADDRESS)
                formField.category = CategoryType.ADDRESS
            }
            "phone-number" -> {
                formField.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_PHONE)
                formField.category = CategoryType.PHONE_NUMBER
            }
            "email" -> {
                formField.title =
                    Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_EMAIL)
                formField.category = CategoryType.EMAIL
            }
            else -> {
                // Unrecognized types become CUSTOM fields. The value type is BOOLEAN only when the
                // content type equals "boolean" exactly, in lowercase, and TEXT otherwise.
                if (field.contentType == "boolean") {
                    // The title falls back from the label to the category and then to the raw
                    // field type, so it is never null.
                    formField.title = field.label ?: field.category ?: field.fieldType
                    formField.valueType = FormValueType.BOOLEAN
                    formField.category = CategoryType.CUSTOM
                } else {
                    formField.title = field.label ?: field.category ?: field.fieldType
                    formField.valueType = FormValueType.TEXT
                    formField.category = CategoryType.CUSTOM
                }
            }
        }
        return formField
    }
}
