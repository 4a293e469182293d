/*
 * Binds the Cicerone navigator to this activity's R.id.container. setupFragmentManager must be
 * called to create it, onResumeFragments attaches it to the shared holder and onPause detaches it.
 * Until setupFragmentManager runs, nothing is attached here. The activity also offers a short
 * toast and clearing of the fragment back stack.
 */
package com.sdk.getidlib.ui.global

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.sdk.getidlib.R
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.global.BaseContract

/**
 * Hosts the flow's screens in its fragment container. The presenter is told to stop once the
 * activity is finishing.
 */
abstract class BaseActivity<P : BaseContract.Presenter<*>> : AppCompatActivity() {

    abstract val presenter: P

    val viewContext: Context
        get() = this

    private val navigatorHolder by lazy { GetIDSDK.di!!.ciceroneNavigation.navigatorHolder }
    private var navigator: Navigator? = null

    fun setupFragmentManager() {
        navigator = AppNavigator(this, R.id.container)
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry in the back stack.
     */
    fun clearBackStackFragments() {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigator?.let { navigatorHolder.setNavigator(it) }
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // onStop also runs when the app goes to the background, so the presenter is stopped only
        // when the activity is finishing.
        if (isFinishing) presenter.onStop()
    }
}
