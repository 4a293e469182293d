package com.sdk.getidlib.helpers

object NameValidator {
    fun isValidName(name: String): Boolean {
        val specialCharacters = listOf('-', ' ', '.')

        // Rejects a leading or trailing '-', ' ' or '.', a doubled one like "--", and any other
        // non-letter; an empty name passes.
        return specialCharacters.none { specialCharacter ->
            name.startsWith(specialCharacter) || name.endsWith(specialCharacter) || name.contains("$specialCharacter$specialCharacter") // cannot start or end with a special character or contain a series of 2 or more of same special character
        } && name.toCharArray().all { char -> char.isLetter() || char in specialCharacters }
    }
}
