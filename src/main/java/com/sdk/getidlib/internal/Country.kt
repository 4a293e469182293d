/*
 * Wraps one country code, alpha3Code, in a data class with value equality.
 */
package com.sdk.getidlib.internal

data class Country(val alpha3Code: String)
