/*
 * Describes one step in a screen flow; only isActive can change after creation.
 */
package com.sdk.getidlib.model.app.navigation

class ScreenFlowItem(val name: String, var isActive: Boolean = false, val hasSubPref: Boolean = false, val formTitle: String? = null)
