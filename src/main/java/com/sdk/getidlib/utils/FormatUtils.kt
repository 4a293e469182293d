/*
 * Converts between Date objects and two text layouts: year-month-day, using US locale rules, and
 * day-month-year, using Arabic locale rules. Callers share the same two formatter instances.
 * convertDateFromRTL chains them: it parses the day-month-year text and re-emits it as
 * year-month-day.
 */
package com.sdk.getidlib.utils

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object FormatUtils {

    private const val dateFormat = "yyyy-MM-dd"

    private const val rtlDateFormat = "dd-MM-yyyy"
    
    @SuppressLint("SimpleDateFormat")
    private val sdf = SimpleDateFormat(dateFormat, Locale.US)
    
    @SuppressLint("SimpleDateFormat")
    private val sdfRTL = SimpleDateFormat(rtlDateFormat, Locale("ar"))
    
    fun formatDateRTL(date: Date): String {
        return sdfRTL.format(date)
    }
    
    fun convertDate(text: String): Date? {
        return sdf.parse(text)
    }
    
    fun formatDate(date: Date): String {
        return sdf.format(date)
    }
    
    /**
     * Text that does not match day-month-year makes parse throw ParseException rather than reach
     * the null return.
     */
    fun convertDateFromRTL(date: String): String? {
        val parsed = sdfRTL.parse(date) ?: return null
        return sdf.format(parsed)
    }
}
