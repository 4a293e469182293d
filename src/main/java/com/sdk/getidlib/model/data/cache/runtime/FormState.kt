/*
 * Holds form fields keyed by form id, plus profile data. formFields starts empty; clean() fills it
 * with a single "Form" entry of five localized default fields, so getFormById needs clean() or an
 * outside assignment to put that key in place first.
 */
package com.sdk.getidlib.model.data.cache.runtime

import android.content.Context

import com.sdk.getidlib.R
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.entity.configuration.Fields

class FormState(private val context: Context) {

    var formFields: HashMap<String, ArrayList<FormField>> = HashMap()
    var profileDataList = ArrayList<Fields>()

    /**
     * Scans the list stored for formId and returns the first field whose id equals fieldId, or
     * null if none matches; an unknown formId makes !! throw NullPointerException.
     */
    fun getFormById(formId: String, fieldId: String): FormField? {
        formFields[formId]!!.forEach {
            if (it.id == fieldId) return it
        }
        return null
    }

    /**
     * Replaces the whole map, which drops any other form ids; profileDataList is not touched.
     */
    fun clean() {
        formFields = preConfigMapsFields()
    }

    private fun preConfigMapsFields(): HashMap<String, ArrayList<FormField>> {
        return hashMapOf(
            "Form" to preConfigFields()
        )
    }

    private fun preConfigFields(): ArrayList<FormField> {
        return arrayListOf(
            FormField(context.getString(R.string.first_name), FormValueType.TEXT, CategoryType.FIRST_NAME),
            FormField(context.getString(R.string.last_name), FormValueType.TEXT, CategoryType.LAST_NAME),
            FormField(context.getString(R.string.email), FormValueType.TEXT, CategoryType.EMAIL),
            FormField(context.getString(R.string.date_of_birth), FormValueType.DATE, CategoryType.DATE_OF_BIRTH),
            FormField(context.getString(R.string.sex), FormValueType.SEX)
        )
    }
}
