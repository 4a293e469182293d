/*
 * Shows a message dialog with a header, a message, an OK button and an optional icon. newInstance
 * stores the values in the fragment arguments. onCreate reads them back and uses saved state only
 * when there are no arguments, and onSaveInstanceState writes every field out. onViewCreated then
 * copies the fields into the inflated views, and tapping OK dismisses the dialog. newInstance sets
 * no icon, so withIcon stays false for dialogs it builds.
 */
package com.sdk.getidlib.ui.dialog.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.sdk.getidlib.R
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.ui.global.BaseDialog

internal class MessageDialog : BaseDialog(), View.OnClickListener {

    companion object {
        /**
         * These keys are shared by the arguments and the saved state, so both paths read and write
         * the same names.
         */
        private const val headerKey = "header"
        private const val messageKey = "message"
        private const val withIconKey = "withIcon"
        private const val iconResKey = "iconRes"
        private const val buttonColorKey = "buttonColor"

        fun newInstance(
                header: String,
                message: String,
                buttonColor: String? = null
        ): MessageDialog {
            val dialog = MessageDialog()
            val bundle = Bundle()

            bundle.putString(headerKey, header)
            bundle.putString(messageKey, message)
            // A null color is stored as null, and initViews then leaves the button's text color
            // from the layout unchanged.
            bundle.putString(buttonColorKey, buttonColor)

            dialog.arguments = bundle
            return dialog
        }
    }

    private var header: String? = null
    private var message: String? = null
    private var buttonColor: String? = null
    private var withIcon: Boolean = false
    /**
     * Zero here means no icon was read. It is used only when withIcon is true.
     */
    @DrawableRes private var iconRes: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments take precedence over saved state
        val args = arguments
        if (args != null) {
            // A missing header or message becomes an empty string.
            header = args.getString(headerKey, "")
            message = args.getString(messageKey, "")
            buttonColor = args.getString(buttonColorKey, null)
            withIcon = args.getBoolean(withIconKey, false)
            if (withIcon) {
                iconRes = args.getInt(iconResKey)
            }
        } else if (savedInstanceState != null) {
            header = savedInstanceState.getString(headerKey, "")
            message = savedInstanceState.getString(messageKey, "")
            buttonColor = savedInstanceState.getString(buttonColorKey, null)
            withIcon = savedInstanceState.getBoolean(withIconKey, false)
            if (withIcon) {
                iconRes = savedInstanceState.getInt(iconResKey)
            }
        }
    }

    /**
     * Writes iconRes even when withIcon is false. onCreate ignores it in that case.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(headerKey, header)
        outState.putString(messageKey, message)
        outState.putString(buttonColorKey, buttonColor)
        outState.putBoolean(withIconKey, withIcon)
        outState.putInt(iconResKey, iconRes)

        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The views are filled before the base class's onViewCreated runs.
        initViews(view)

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onClick(view: View) {
        when(view.id) {
            // Only the OK button registers this listener, so any other id does nothing.
            R.id.button_ok -> dismiss()
        }
    }

    private fun initViews(view: View) {
        val headerView = view.findViewById<TextView>(R.id.header)
        val messageView = view.findViewById<TextView>(R.id.message)
        val buttonOk = view.findViewById<TextView>(R.id.button_ok)
        val iconView = view.findViewById<ImageView>(R.id.icon)

        headerView.text = header
        messageView.text = message

        // The stored color string is passed through ColorTransparentUtils.transparentColor60
        // before it is set as the text color.
        buttonColor?.let { buttonOk?.setTextColor(ColorTransparentUtils.transparentColor60(it)) }
        buttonOk.setOnClickListener(this)

        // GONE rather than INVISIBLE frees the icon's space in the layout when there is no icon.
        if (withIcon) {
            iconView.visibility = View.VISIBLE
            iconView.setImageResource(iconRes)
        } else {
            iconView.visibility = View.GONE
        }
    }
}
