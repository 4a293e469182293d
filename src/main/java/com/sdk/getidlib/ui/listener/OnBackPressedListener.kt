package com.sdk.getidlib.ui.listener

/**
 * A fragment that handles the back press itself.
 */
interface OnBackPressedListener {
    /**
     * BaseFragment passes this to its presenter.
     */
    fun onBackPressed()
}
