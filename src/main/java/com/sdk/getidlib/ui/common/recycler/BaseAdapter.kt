/*
 * Provides a base for RecyclerView adapters whose rows all inflate one layout into CommonVH,
 * leaving subclasses to bind a single item of type T to a holder. Assigning a new itemList redraws
 * the whole list. The design field is only held here and is not read in this class.
 */
package com.sdk.getidlib.ui.common.recycler

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sdk.getidlib.config.DesignColorSchema

internal abstract class BaseAdapter<T>(private val layoutItemRes: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only assigning a new list calls notifyDataSetChanged, so changes made inside the current
     * list are not shown until it is assigned again.
     */
    var itemList: ArrayList<T> = ArrayList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var design: DesignColorSchema? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonVH {
        return CommonVH(
            LayoutInflater.from(parent.context)
                .inflate(layoutItemRes, parent, false)
        )
    }

    override fun getItemCount() = itemList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Looks up the item at this position and passes it to the abstract overload that
        // subclasses implement.
        onBindViewHolder(holder, itemList[position])
    }

    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder, currentItem: T)
}
