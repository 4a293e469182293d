/*
 * Shows each rule string as one row inflated from item_guideline_rules, in list order. Each row
 * also gets the ic_rule_guideline icon, tinted with the theme success color, on the side where
 * reading starts. Rows are inflated in onCreateViewHolder and filled with text, color and icon in
 * onBindViewHolder.
 */
package com.sdk.getidlib.ui.features.guideline

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.utils.ColorUtils

internal class GuidelineRulesAdapter(
    private val rulesList: List<String>,
    private val context: Context,
    private val isRTL: Boolean
) : RecyclerView.Adapter<GuidelineRulesAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ruleTextView: TextView = view.findViewById(R.id.tv_guideline_rule)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_guideline_rules, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.ruleTextView.text = rulesList[position]
        holder.ruleTextView.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
        // A new drawable is fetched and tinted on every bind, with the success color turned into
        // hex by ColorUtils.
        val doneIcon = AppCompatResources.getDrawable(context,
            R.drawable.ic_rule_guideline
        ).apply {
            addTint(ColorUtils.getHex(
                ThemeInstance.theme.successColor
            ), true)
        }
        // When isRTL is true the icon goes to the right of the text; otherwise it goes to the
        // left.
        if(isRTL) {
            holder.ruleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, doneIcon, null)
        } else {
            holder.ruleTextView.setCompoundDrawablesWithIntrinsicBounds(doneIcon, null, null, null)
        }

    }

    /**
     * An empty list shows no rows.
     */
    override fun getItemCount(): Int = rulesList.size
}
