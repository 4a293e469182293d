package com.sdk.getidlib.ui.common.recycler

/**
 * What a form row asks of its screen.
 */
interface RecyclerActionListener {
    fun onUpdateData()
    fun onHideKeyboard()
    fun getFile(position: Int)
}
