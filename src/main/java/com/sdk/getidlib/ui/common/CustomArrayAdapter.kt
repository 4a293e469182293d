/*
 * Supplies a fixed list of strings to list widgets by reusing or inflating one layout whose root
 * must be a TextView. Each row gets its string and, when given, a text color and a background
 * color.
 */
package com.sdk.getidlib.ui.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes

internal class CustomArrayAdapter(
        context: Context,
        @LayoutRes private val layoutResource: Int,
        private val values: List<String>,
        private val textColor: Int? = null,
        private val backgroundColor: Int? = null
) : ArrayAdapter<String>(context, layoutResource, values) {

    /**
     * Reads the constructor's list directly, so a position outside its range throws
     * IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): String {
        return values[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The view passed back in is reused when present, so a layout is inflated only for rows
        // that have no view yet.
        val view = createViewFromResource(convertView, parent, layoutResource)
        val item = getItem(position)

        return bindData(item, view)
    }

    private fun createViewFromResource(convertView: View?, parent: ViewGroup, layoutResource: Int): TextView {
        val view: View = convertView ?: LayoutInflater.from(parent.context)
                .inflate(layoutResource, parent, false)

        // Throws ClassCastException if the layout's root view is not a TextView.
        return view as TextView
    }

    private fun bindData(value: String, view: TextView): TextView {
        view.text = value

        // A null color is skipped, which leaves the color from the layout in place.
        if (backgroundColor != null) {
            view.setBackgroundColor(backgroundColor)
        }

        if (textColor != null) {
            view.setTextColor(textColor)
        }

        return view
    }
}
