package com.sdk.getidlib.ui.features.form

import androidx.fragment.app.Fragment

// Reads a String argument from the fragment's arguments, falling back to defaultValue when absent.
class FormFieldsArgumentReader(private val key: String, private val defaultValue: Any?) : (Fragment) -> String {

    override fun invoke(thisRef: Fragment): String {
        // A missing key and a stored null both fall back to defaultValue.
        val value = thisRef.arguments?.get(key) ?: defaultValue

        // A null result throws NullPointerException. Any non-String value, including a non-String
        // default, throws ClassCastException naming the key.
        when (value) {
            null -> throw NullPointerException("null cannot be cast to non-null type kotlin.String")
            is String -> return value
        }
        throw ClassCastException("Property $key has different class type")
    }
}
