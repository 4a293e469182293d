/*
 * Computes a property once from its owner through initializer and caches it; setValue replaces the
 * cached value, so later reads skip initializer.
 */
package com.sdk.getidlib.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class BundleExtractorDelegate<in R, T : Any?>(private val initializer: (R) -> T) :
    ReadWriteProperty<R, T> {
    override fun setValue(thisRef: R, property: KProperty<*>, value: @UnsafeVariance T) {
        this.value = value
    }

    /**
     * Sentinel for "not yet computed", so an initializer that returns null stays cached.
     */
    private object EMPTY

    private var value: Any? = EMPTY

    override fun getValue(thisRef: R, property: KProperty<*>): T {
        if (value == EMPTY) {
            value = initializer(thisRef)
        }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }
}
