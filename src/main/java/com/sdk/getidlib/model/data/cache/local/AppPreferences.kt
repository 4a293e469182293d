/*
 * Keeps the session token, a token deadline and a country set in one private SharedPreferences
 * file, mirroring each in a field that is read once at construction and rewritten on every set.
 * Each setter updates the field first and then commits synchronously, so a new instance reads what
 * the last set wrote.
 */
package com.sdk.getidlib.model.data.cache.local

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

internal class AppPreferences(context: Context) {

    companion object {
        private const val PREFERENCES_NAME = "preferences_name"
        private const val TOKEN_VALIDATION_TIME = "token_validation_time"
        private const val COUNTRIES = "countries"
    }

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    var jwt: String? = preferences.getString("jwt", null)
        @SuppressLint("ApplySharedPref")
        set(value) {
            field = value
            preferences.edit().putString("jwt", value).commit()
        }
    /**
     * -1 means no deadline is stored; clear() writes that value back.
     */
    private var tokenDeadTime: Long = preferences.getLong(TOKEN_VALIDATION_TIME, -1)
        @SuppressLint("ApplySharedPref")
        set(value) {
            field = value
            preferences.edit().putLong(TOKEN_VALIDATION_TIME, value).commit()
        }
    var countries: Set<String>? = preferences.getStringSet(COUNTRIES, emptySet())
        @SuppressLint("ApplySharedPref")
        set(value) {
            // The in-memory copy is kept sorted; the stored set is written as given
            field = value?.sorted()?.toMutableSet()
            preferences.edit().putStringSet(COUNTRIES, value).commit()
        }

    /**
     * Resets only the token and the deadline; the stored countries stay as they are.
     */
    fun clear() {
        jwt = null
        tokenDeadTime = -1
    }
}
