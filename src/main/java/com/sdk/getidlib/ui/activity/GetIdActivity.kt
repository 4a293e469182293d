/*
 * Runs the SDK's verification flow inside one activity, which acts as the view for a presenter
 * taken from the SDK's dependency container. onCreate attaches the activity to the presenter,
 * starts it and sends device metadata. The contract's init method sets up fragments and the
 * toolbar, then passes the launch extras to the presenter. After that, the presenter drives
 * toolbar modes, colours, loading and errors through the view methods. Back presses, menu clicks
 * and activity results are offered to fragments or the presenter first, and customMenuIconMode
 * tells onPrepareOptionsMenu which action icon to draw.
 */
package com.sdk.getidlib.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.os.ConfigurationCompat
import com.sdk.getidlib.R
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.auth.AcceptableDocuments
import com.sdk.getidlib.model.app.auth.Label
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.presentation.activity.GetIdContract
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.ui.common.ClickActionMenuListener
import com.sdk.getidlib.ui.common.CustomMenuIconMode
import com.sdk.getidlib.ui.dialog.message.MessageDialog
import com.sdk.getidlib.ui.global.BaseActivity
import com.sdk.getidlib.ui.listener.OnBackPressedListener
import com.sdk.getidlib.utils.ColorUtils
import java.util.Locale

internal class GetIdActivity : BaseActivity<GetIdContract.Presenter>(), GetIdContract.View {

    /**
     * Intent extra keys a launcher must use; setupDataToPresenter reads each of them, and only
     * URL_KEY is required.
     */
    companion object {
        const val URL_KEY = "url"
        const val TOKEN = "token"
        const val API_KEY = "api_key"
        const val CUSTOMER_ID = "customer_id"
        const val LOCALE = "locale"
        const val DICTIONARY = "dictionary"
        const val FLOW_NAME = "flow_name"
        const val METADATA = "metadata"
        const val EXTERNAL_ID = "externalId"
        const val PROFILE_DATA = "profile_data"
        const val ACCEPTABLE_DOCUMENTS = "acceptable_documents"
    }

    /**
     * Resolved lazily on first access in onCreate, so GetIDSDK.di must already be set when the
     * activity starts or the non-null assertion throws.
     */
    override val presenter: GetIdContract.Presenter by lazy {
        GetIDSDK.di!!.presentation.activity()
    }

    /**
     * Stays null until init runs, so showKeyboard and hideKeyboard do nothing before then.
     */
    private var inputMethodManager: InputMethodManager? = null
    /**
     * Assigned in onCreateOptionsMenu; the toolbar-mode methods use safe calls, so modes applied
     * before the menu exists leave no item to show or hide.
     */
    private var menuItem: MenuItem? = null

    /**
     * Written by plusToolbarMode and doneToolbarMode and read by onPrepareOptionsMenu, which runs
     * again after they invalidate the menu.
     */
    private var customMenuIconMode = CustomMenuIconMode.PLUS

    /**
     * setBaseColors sets both fields to the same accent value; primaryColor chooses the tinted
     * error dialog, and accentColor tints the RTL back arrow.
     */
    private var primaryColor: String? = null
    private var accentColor: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so the window and inflated views pick it up.
        setTheme(R.style.GetIdTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_getid)
        // The view is assigned before init and onStart so any presenter callbacks made during them
        // reach this activity.
        presenter.view = this
        presenter.init(this)
        presenter.onStart()
        addMetadata()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_activity_main, menu)
        menuItem = menu?.findItem(R.id.action_custom)
        // The first toolbar mode is applied only once menuItem exists, so its show or hide calls
        // affect the real item.
        presenter.setFirstActionBarMode()
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Example: doneToolbarMode sets DONE and invalidates the menu, and this pass then swaps
        // the action icon to ic_done.
        val resId = when (customMenuIconMode) {
            CustomMenuIconMode.PLUS -> R.drawable.ic_add_white
            CustomMenuIconMode.DONE -> R.drawable.ic_done
        }
        val item = menu?.findItem(R.id.action_custom)
        // Requires menu_activity_main to contain action_custom; otherwise the assertion throws.
        item!!.icon = ContextCompat.getDrawable(this, resId)

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            // The home arrow goes through onBackPressed, so fragments that listen for back presses
            // handle it first.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.action_custom -> {
                presenter.onClickActionMenu()
                true
            }
            else -> super.onOptionsItemSelected(item!!)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result the presenter reports as handled stops here; any other result is forwarded to
        // every attached fragment.
        if (presenter.handleActivityResult(requestCode, resultCode, data)) return

        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun clearFragmentManager() {
        clearBackStackFragments()
    }

    override fun init() {
        setupFragmentManager()

        inputMethodManager = (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
        initToolbar()
        setupDataToPresenter()
    }

    override fun onBackPressed() {
        // Only the first fragment in the manager's list that implements the listener is asked.
        // When one exists it takes the press completely and goBack is skipped.
        val backPressedListener =
                (supportFragmentManager.fragments.firstOrNull { it is OnBackPressedListener } as? OnBackPressedListener)

        if (backPressedListener != null) {
            backPressedListener.onBackPressed()
            return
        }
        goBack()
    }

    /**
     * Null or blank messages show nothing. With the accent colour set by the presenter the dialog
     * is tinted with it, otherwise the dialog's default styling is used.
     */
    override fun showError(errorMessage: String?) {
        if (errorMessage.isNullOrBlank()) return

        val errorHeader = getString(R.string.error)
        val colorHex = this.primaryColor
        if (colorHex != null) {
            MessageDialog.newInstance(errorHeader, errorMessage, colorHex)
                    .show(supportFragmentManager, "error_dialog")
        } else {
            MessageDialog.newInstance(errorHeader, errorMessage)
                    .show(supportFragmentManager, "error_dialog")
        }
    }

    override fun showLoading() {
        findViewById<ProgressBar>(R.id.progressBar)?.show()
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.progressBar)!!.gone()
    }

    override fun changeToolbarMode(mode: ActionBarMode) {
        // The request is forwarded to the presenter instead of changing views here.
        presenter.changeToolbarMode(mode)
    }

    override fun changeTitleToolbar(title: String) {
        findViewById<Toolbar>(R.id.toolbar)?.title = title
    }

    override fun changeTitleToolbar(titleRes: Int) {
        findViewById<Toolbar>(R.id.toolbar)?.title = getString(titleRes)
    }

    override fun showKeyboard(v: View) {
        inputMethodManager?.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun hideKeyboard() {
        // The soft keyboard is hidden only when the input method is active, using the root
        // layout's window token.
        inputMethodManager?.let {
            if (it.isActive) {
                it.hideSoftInputFromWindow(findViewById<ConstraintLayout>(R.id.rootLayout).windowToken, 0)
            }
        }
    }

    /**
     * The critical-error panel is shown with the description, and both the OK icon and the OK text
     * close the activity.
     */
    override fun showErrorScreen(description: String) {
        findViewById<ConstraintLayout>(R.id.clError).show()
        findViewById<AppCompatTextView>(R.id.tvCriticalErrorDescription).text = description
        findViewById<AppCompatImageView>(R.id.ivOk).setOnClickListener {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.tvOk).setOnClickListener {
            finish()
        }
    }

    override fun hideToolbarMode() {
        menuItem?.hide()
        findViewById<Toolbar>(R.id.toolbar)?.hide()
    }

    override fun backToolbarMode() {
        menuItem?.hide()
        findViewById<Toolbar>(R.id.toolbar)?.show()
    }

    /**
     * invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the new icon mode shows
     * without recreating the menu.
     */
    override fun plusToolbarMode() {
        menuItem?.show()
        findViewById<Toolbar>(R.id.toolbar)?.show()
        customMenuIconMode = CustomMenuIconMode.PLUS
        invalidateOptionsMenu()
    }

    override fun doneToolbarMode() {
        menuItem?.show()
        findViewById<Toolbar>(R.id.toolbar)?.show()
        customMenuIconMode = CustomMenuIconMode.DONE
        invalidateOptionsMenu()
    }

    override fun goneToolbarMode() {
        menuItem?.hide()
        findViewById<Toolbar>(R.id.toolbar)?.gone()
    }

    override fun onClickActionMenu() {
        // The list is reversed so the most recently added fragments are notified first. Every
        // listener is called, not only the first.
        supportFragmentManager.fragments.reversed()
                .forEach { if (it is ClickActionMenuListener) it.onActionMenuPressed() }
    }

    /**
     * All colours are hex strings parsed through ColorUtils; the toolbar and root background share
     * primaryBackgroundColor.
     */
    override fun setBaseColors(primaryBackgroundColor: String, primaryTextColor: String, accentColor: String) {
        this.accentColor = accentColor
        this.primaryColor = accentColor
        setToolbarColor(primaryBackgroundColor)
        setBackgroundColor(primaryBackgroundColor)

        findViewById<Toolbar>(R.id.toolbar)?.let {
            it.setTitleTextColor(ColorUtils.parse(primaryTextColor))
        }

        // SRC_IN replaces the spinner's colour with the accent while keeping its shape.
        findViewById<ProgressBar>(R.id.progressBar)?.indeterminateDrawable?.colorFilter =
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ColorUtils.parse(accentColor), BlendModeCompat.SRC_IN)

        // SRC_ATOP tints the LTR back arrow with the accent before it is installed as the up
        // indicator.
        val upArrow = ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_back, null)
        upArrow?.colorFilter =
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ColorUtils.parse(accentColor), BlendModeCompat.SRC_ATOP)

        supportActionBar?.setHomeAsUpIndicator(upArrow)
    }

    private fun setToolbarColor(colorHex: String?) {
        // A non-null hex is required; it is passed through ColorUtils.getHex before being parsed
        // for the toolbar.
        setToolbarBackgroundColor(ColorUtils.getHex(colorHex!!))
    }

    private fun setBackgroundColor(colorHex: String?) {
        // A null or blank colour leaves the root layout background unchanged.
        if (colorHex.isNullOrBlank()) return
        findViewById<ConstraintLayout>(R.id.rootLayout).setBackgroundColor(ColorUtils.parse(colorHex))
    }

    override fun goBack() {
        // The presenter decides what back means from the back-stack depth, for example zero
        // entries versus one or more.
        val countOfFragments = supportFragmentManager.backStackEntryCount
        presenter.backPressed(countOfFragments)
    }

    private fun initToolbar() {
        // The layout's toolbar becomes the support action bar. Its built-in title is disabled, and
        // the changeTitleToolbar methods set titles on the Toolbar directly.
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayShowCustomEnabled(true)
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
    }

    private fun setupDataToPresenter() {
        val token = intent.getStringExtra(TOKEN)
        val apiKey = intent.getStringExtra(API_KEY)
        val customerId = intent.getStringExtra(CUSTOMER_ID)
        val externalId = intent.getStringExtra(EXTERNAL_ID)
        // The URL is the only mandatory extra, and launching without it throws here. Every other
        // value may be null and is passed on as is.
        val url = intent.getStringExtra(URL_KEY)!!
        val flowName = intent.getStringExtra(FLOW_NAME)
        val locale = intent.getStringExtra(LOCALE)
        val dictionary = intent.getStringExtra(DICTIONARY)
        val metadata: Label? = intent.getParcelableExtra(METADATA)
        // Metadata, profile data and acceptable documents are sent to the presenter only when
        // present in the intent.
        metadata?.let { presenter.setMetadataLabel(it) }

        intent.getParcelableExtra<ProfileData>(PROFILE_DATA)?.let { presenter.setProfileData(it) }
        intent.getParcelableExtra<AcceptableDocuments>(ACCEPTABLE_DOCUMENTS)
                ?.let { presenter.setAcceptableDocuments(it) }

        // The external id is set before setData hands over the credentials and flow settings.
        presenter.setExternalId(externalId)
        presenter.setData(
                token = token,
                apiKey = apiKey,
                customerId = customerId,
                url = url,
                flowName = flowName,
                locale = locale,
                dictionary = dictionary
        )
    }

    private fun setToolbarBackgroundColor(colorHex: String) {
        findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(ColorUtils.parse(colorHex))
    }

    @SuppressLint("HardwareIds")
    private fun addMetadata() {
        // Sends the app version name, the first locale of the current configuration and the secure
        // Android ID. Only a missing-package error is caught, and then no metadata is sent.
        try {
            val version = packageManager.getPackageInfo(packageName, 0).versionName
            val locale = ConfigurationCompat.getLocales(resources.configuration)[0]
            val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            presenter.addMetadata(version, locale, deviceId)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Not part of the view contract; sets the given language tag as locale and layout direction on
     * the application configuration.
     */
    fun setRTLDirection(locale: String, isRTL: Boolean) {
        val resources = applicationContext.resources
        val config: Configuration = resources.configuration
        config.setLocale(Locale(locale))
        config.setLayoutDirection(Locale(locale))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            applicationContext.createConfigurationContext(config)
        } else {
            resources.updateConfiguration(config, resources.displayMetrics)
        }

        // For RTL, the toolbar is flipped and the mirrored arrow is installed, tinted only when
        // setBaseColors has already stored an accent. Otherwise the toolbar is reset to LTR only
        // if it is not already LTR.
        if (isRTL) {
            findViewById<Toolbar>(R.id.toolbar).setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            val upArrow = ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_back_rtl, null)
            accentColor?.let {
                upArrow?.colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ColorUtils.parse(it), BlendModeCompat.SRC_ATOP)
            }
            supportActionBar?.setHomeAsUpIndicator(upArrow)
        } else if (findViewById<Toolbar>(R.id.toolbar).layoutDirection != View.LAYOUT_DIRECTION_LTR) {
            findViewById<Toolbar>(R.id.toolbar).setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
        }
    }
}
