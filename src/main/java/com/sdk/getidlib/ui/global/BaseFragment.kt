/*
 * Forwards loading, errors, toolbar, keyboard and goBack calls to its activity, which must itself
 * implement BaseContract.View, while toasts and finish act directly. A back press goes to the
 * presenter, whose base implementation calls goBack, which again reaches the activity.
 */
package com.sdk.getidlib.ui.global

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.sdk.getidlib.presentation.global.BaseContract
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.ui.listener.OnBackPressedListener

/**
 * A screen of the flow: inflates its layout, shows its texts once its view exists, and leaves the
 * toolbar, loading, errors and back to the activity.
 */
abstract class BaseFragment<P : BaseContract.Presenter<*>> : Fragment(), BaseContract.View, OnBackPressedListener {

    abstract val presenter: P
    abstract val layoutRes: Int

    abstract fun setTranslation()

    /**
     * Cast on each read: an activity that does not implement BaseContract.View throws
     * ClassCastException, and a detached fragment makes requireActivity throw
     * IllegalStateException.
     */
    private val host: BaseContract.View
        get() = requireActivity() as BaseContract.View

    override val viewContext: Context
        get() = requireContext()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutRes, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here, after onCreateView, so setTranslation can reach the inflated views.
        setTranslation()
    }

    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun showLoading() = host.showLoading()

    override fun hideLoading() = host.hideLoading()

    override fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun showError(errorMessage: String?) = host.showError(errorMessage)

    override fun showErrorScreen(description: String) = host.showErrorScreen(description)

    override fun changeToolbarMode(mode: ActionBarMode) = host.changeToolbarMode(mode)

    override fun changeTitleToolbar(title: String) = host.changeTitleToolbar(title)

    override fun changeTitleToolbar(titleRes: Int) = host.changeTitleToolbar(titleRes)

    override fun showKeyboard(v: View) = host.showKeyboard(v)

    override fun hideKeyboard() = host.hideKeyboard()

    override fun goBack() = host.goBack()

    /**
     * Closes the whole activity, not only this fragment; the presenters call it right after
     * sending the user to the app settings.
     */
    override fun finish() {
        requireActivity().finish()
    }
}
