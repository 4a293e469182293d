/*
 * Validation helpers for EditText. multiValidateWithErrorTextView checks the field's text against
 * an array of InputValidator predicates through String.isValid. It shows the first failing message
 * on a given error view, or else on an enclosing TextInputLayout, and clears that view when a
 * check passes. It either validates once and returns the result, or attaches a SimpleTextWatcher
 * so validation runs again after every edit and returns null.
 */
package com.sdk.getidlib.helpers

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout

val String.Companion.empty: String
    get() {
        return ""
    }

val String.Companion.space: String
    get() {
        return " "
    }

fun EditText.multiValidateWithErrorTextView(
    validators: Array<InputValidator>,
    errorView: View? = null,
    justTriggerValidation: Boolean = false
): Boolean? {
    // An empty array returns null before any listener is attached, so no validation ever happens.
    if (validators.isEmpty())
        return null

    // Returns at the first failing validator, so only its message is shown, and returns true only
    // if every validator passes.
    fun validate(): Boolean {
        for (inputValidator: InputValidator in validators) {

            val isError = !this.text.toString().isValid(inputValidator.validator).first

            if (isError) { // validation failed
                errorView?.let {
                    if (errorView is TextView) {
                        errorView.visibility = View.VISIBLE
                        errorView.text = inputValidator.errorMessage
                    } else if (errorView is TextInputLayout) {
                        errorView.error = inputValidator.errorMessage
                    }
                } ?: kotlin.run {
                    // With no errorView, a TextInputLayout is looked for as the direct parent or
                    // the grandparent. With any other layout, no error is shown.
                    val textInputLayout: TextInputLayout? =
                        if (this.parent is TextInputLayout)
                            (this.parent as? TextInputLayout)
                        else if (this.parent.parent is TextInputLayout)
                            (this.parent.parent as? TextInputLayout)
                        else
                            null

                    textInputLayout?.run { error = inputValidator.errorMessage }
                }

                return false
            } else { // field is valid
                errorView?.let {
                    if (errorView is TextView) {
                        errorView.visibility = View.GONE
                        errorView.text = String.empty
                    } else if (errorView is TextInputLayout) {
                        errorView.error = String.empty
                    }
                } ?: kotlin.run {
                    val textInputLayout: TextInputLayout? =
                        if (this.parent is TextInputLayout)
                            (this.parent as? TextInputLayout)
                        else if (this.parent.parent is TextInputLayout)
                            (this.parent.parent as? TextInputLayout)
                        else
                            null

                    textInputLayout?.run { error = null }
                }
            }
        }
        return true
    }

    if (justTriggerValidation) { // just validate and do no more
        return validate()
    } else { // validate and constantly re-validate on change to the view
        // The Boolean from validate is discarded here, so only its effects on the error view
        // matter.
        val simpleTextWatcher = SimpleTextWatcher(afterChanged = { validate() })

        addTextChangedListener(simpleTextWatcher)
    }

    return null
}

/**
 * Returns (true, null) when the predicate accepts the string, otherwise (false, errorMessage);
 * multiValidateWithErrorTextView reads only first.
 */
fun String.isValid(
    validator: (String) -> Boolean,
    errorMessage: String = "Invalid input"
): Pair<Boolean, String?> {
    if (!validator(this)) {
        return Pair(first = false, second = errorMessage)
    }
    return Pair(first = true, second = null)
}
