/*
 * Holds form fields, grouped by key, and profile data in a shared FormState. Reads return the
 * stored objects themselves, so changes made by callers reach the shared state.
 */
package com.sdk.getidlib.model.data.repository.form

import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.data.cache.runtime.FormState
import com.sdk.getidlib.model.entity.configuration.Fields

class FormRepositoryImpl(
    private val formState: FormState
) : FormRepository {

    override fun onUpdateForm(formFields: Map<String, ArrayList<FormField>>) {
        // The cast throws ClassCastException unless the map really is a HashMap; the map is stored
        // as is, not copied.
        formState.formFields = formFields as HashMap<String, ArrayList<FormField>>
    }

    override fun createOrUpdateFormField(formField: FormField) {
    }

    override fun getFormFields(): HashMap<String, ArrayList<FormField>> {
        return formState.formFields
    }

    override fun getFormById(formId: String): FormField? {
        // Only the group under the "Form" key is searched.
        return formState.getFormById("Form", formId)
    }

    override fun addFormFields(formFields: Map<String, ArrayList<FormField>>) {
        // Clearing first makes this a replace rather than a merge, while keeping the same map
        // instance that getFormFields hands out.
        formState.formFields.clear()
        for (entry in formFields.entries) {
            formState.formFields[entry.key] = entry.value
        }
    }

    override fun setProfileData(profileDataList: ArrayList<Fields>) {
        formState.profileDataList = profileDataList
    }

    override fun getProfileData(): ArrayList<Fields> {
        return formState.profileDataList
    }
}
