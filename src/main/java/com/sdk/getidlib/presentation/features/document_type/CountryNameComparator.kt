/*
 * Orders countries by name with compareValues, which puts a null name before any non-null one. The
 * presenter uses it to sort the country drop-down.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.model.entity.countries.Country
import kotlin.comparisons.compareValues
import java.util.Comparator

class CountryNameComparator : Comparator<Country> {

    override fun compare(firstCountry: Country, secondCountry: Country): Int {
        return compareValues(firstCountry.name, secondCountry.name)
    }
}
