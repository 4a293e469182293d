/*
 * Declares five action bar modes as plain constants with no extra data.
 */
package com.sdk.getidlib.ui.common

enum class ActionBarMode {
    HIDE,
    BACK,
    PLUS,
    DONE,
    GONE;
}
