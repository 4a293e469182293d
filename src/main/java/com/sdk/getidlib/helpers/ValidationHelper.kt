/*
 * Builds arrays of InputValidator objects, each pairing a check on the field text with the error
 * message to show when that check fails. There are builders for non-empty, email, name, number and
 * phone fields. Email and name checks hand off to EmailValidator and NameValidator. Number and
 * phone checks compile a regex on every call and require the whole string to match.
 */
package com.sdk.getidlib.helpers

import java.util.regex.Pattern

class ValidationHelper {
    companion object {
        fun notEmptyValidator(invalidErrorMessage: String): Array<InputValidator> {
            return arrayOf(InputValidator({ text -> text.isNotEmpty() }, invalidErrorMessage))
        }

        fun getEmailFieldValidators(invalidErrorMessage: String):Array<InputValidator>{
            return arrayOf(
                InputValidator(
                    { text -> isValidEmail(text) },
                    invalidErrorMessage
                )
            )
        }

        /**
         * Unlike the other builders, this trims the text before checking it, so " Ann " is judged
         * as "Ann".
         */
        fun getNameFieldValidators(invalidErrorMessage: String):Array<InputValidator>{
            return arrayOf(
                InputValidator(
                    { text -> isValidName(text.trim()) },
                    invalidErrorMessage
                )
            )
        }

        fun getNumberFieldValidators(invalidErrorMessage: String):Array<InputValidator>{
            return arrayOf(
                InputValidator(
                    { text -> isValidNumber(text) },
                    invalidErrorMessage
                )
            )
        }

        fun getPhoneNumberFieldValidators(invalidErrorMessage: String): Array<InputValidator>{
            return arrayOf(
                InputValidator(
                    { text -> isValidPhoneNumber(text) },
                    invalidErrorMessage
                )
            )
        }

        fun isValidEmail(email: String): Boolean {
            return EmailValidator.isValidEmail(email)
        }

        fun isValidName(name: String): Boolean {
            return NameValidator.isValidName(name)
        }

        fun isValidNumber(number: String): Boolean {
            // matches() needs the whole input to fit, so "AB-12" passes, while "" and "12 3" fail
            // because the + needs at least one character and a space is not allowed.
            val numbersPattern = Pattern.compile("[a-zA-Z0-9-]+")
            return numbersPattern.matcher(number).matches()
        }

        fun isValidPhoneNumber(phoneNumber: String): Boolean {
            // Example trace of "+1 234 5678 9012": "+", country "1", space, "234", space, "5678",
            // space, "9012". An optional fourth group of three digits may follow.
            val regex = Pattern.compile("^\\+?\\(?[0-9]{1,3}\\)? ?-?[0-9]{1,3} ?-?[0-9]{3,5} ?-?[0-9]{4}( ?-?[0-9]{3})?")
            return regex.matcher(phoneNumber).matches()
        }
    }
}
