/*
 * Tests the whole string against Android's EMAIL_ADDRESS pattern, so a partial match fails.
 */
package com.sdk.getidlib.helpers

import android.util.Patterns

object EmailValidator {
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
