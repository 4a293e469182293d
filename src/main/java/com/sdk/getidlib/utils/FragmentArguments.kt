package com.sdk.getidlib.utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty

/**
 * provides delegate - get argument from fragment's arguments Bundle
 * @param key key of bundle, that represents argument
 * @param defaultValue default value to provide
 * @return delegate to get value from fragment's Bundle
 */
inline fun <reified T : Any?> argument(
    key: String,
    defaultValue: T? = null
): ReadWriteProperty<Fragment, T?> =
    BundleExtractorDelegate { thisRef: Fragment -> extractFromBundle(thisRef.arguments, key, defaultValue) }

/**
 * extract argument from Bundle
 * @param bundle bundle to get arguments
 * @param key key to found value from bundle
 * @param defaultValue default value to return if can not get value from Bundle
 * @return argument from Bundle or default value
 */
inline fun <reified T : Any?> extractFromBundle(
    bundle: Bundle?,
    key: String,
    defaultValue: T? = null
): T? {
    // A null bundle, a missing key or a stored null all fall back to defaultValue; a null result
    // skips the type check and returns null.
    return (if (bundle == null) defaultValue else bundle[key] ?: defaultValue)?.let {
        // Reified T allows a runtime type check; a value of another type throws instead of being
        // returned under the wrong type.
        if (it is T) {
            it
        } else {
            throw ClassCastException("Property $key has different class type")
        }
    }
}
