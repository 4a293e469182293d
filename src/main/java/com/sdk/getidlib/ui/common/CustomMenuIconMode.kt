package com.sdk.getidlib.ui.common

/**
 * Icon of the toolbar's custom menu item.
 */
internal enum class CustomMenuIconMode {
    /**
     * The only two icons the custom item can show.
     */
    PLUS,
    DONE
}
