/*
 * A bare RecyclerView holder that keeps only the row's view.
 */
package com.sdk.getidlib.ui.common.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CommonVH(view: View) : RecyclerView.ViewHolder(view)
