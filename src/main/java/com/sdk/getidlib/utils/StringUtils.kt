package com.sdk.getidlib.utils

// Drops every non-letter character and upper-cases the letter that follows one.
fun String.toCamelCase(): String {
    val sb = StringBuilder()
    var nextUpperCase = false
    var i = 0
    val end = this.length - 1
    while (i <= end) {
        if (Character.isLetter(this[i])) {
            // The first letter keeps its case and letters after a letter are never lowered, so
            // "foo_bar" becomes "fooBar".
            sb.append (if(nextUpperCase) Character.toUpperCase(this[i]) else this[i])
            nextUpperCase = false
        } else {
            // Consecutive non-letters and digits only set the flag once, so "a1-b" becomes "aB".
            nextUpperCase = true
        }
        i++
    }
    return sb.toString()
}
