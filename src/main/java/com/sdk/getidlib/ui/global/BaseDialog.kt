/*
 * Base type for the SDK's dialog fragments, adding no behaviour.
 */
package com.sdk.getidlib.ui.global

import androidx.appcompat.app.AppCompatDialogFragment

internal abstract class BaseDialog : AppCompatDialogFragment()
