/*
 * Adapts Android's TextWatcher interface to three optional lambdas, so callers supply only the
 * callbacks they need. Each override forwards its arguments unchanged and does nothing when its
 * lambda is null.
 */
package com.sdk.getidlib.helpers

import android.text.Editable
import android.text.TextWatcher

class SimpleTextWatcher constructor(
    private val beforeTextChanged: ((input: CharSequence, start: Int, count: Int, after: Int) -> Unit)? = null,
    private val onTextChanged: ((input: CharSequence, start: Int, before: Int, count: Int) -> Unit)? = null,
    private val afterChanged: ((editable: Editable) -> Unit)? = null,
) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        beforeTextChanged?.invoke(charSequence, start, count, after)
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        onTextChanged?.invoke(charSequence, start, before, count)
    }

    /**
     * multiValidateWithErrorTextView uses this callback to run validation again after each edit.
     */
    override fun afterTextChanged(editable: Editable) {
        afterChanged?.invoke(editable)
    }
}
