/*
 * Builds a capture-guideline screen from parts that subclasses supply: an SVG asset name, rule
 * strings, a title, a presenter and an agree action. On activity creation it fills the views
 * first, then attaches itself to the presenter and starts it, then applies theme colors. The SVG
 * is read from assets, recolored by the presenter and shown in a WebView. The rules go to a
 * RecyclerView through GuidelineRulesAdapter, and the button calls clickAgree.
 */
package com.sdk.getidlib.ui.features.guideline

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

internal abstract class BaseGuidelineFragment : BaseFragment<BaseGuidelineContract.Presenter>(),
    BaseGuidelineContract.View {

    abstract fun getSvg(): String
    abstract fun getRules(): List<String>
    abstract fun getTitle(): String

    override val layoutRes: Int
        get() = R.layout.fragment_selfie_guideline

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This runs before presenter.view is set and before onStart, so isRTL and
        // updateDesignColor are called on a presenter that has no view attached yet.
        setViews()

        presenter.view = this
        presenter.onStart()

        setDesign()
    }

    /**
     * Looks each view up again and tints the button's existing background drawable instead of
     * replacing it.
     */
    private fun setDesign() {
        requireView().findViewById<AppCompatButton>(R.id.btn_chooseDocument).background.setTint(
            ColorUtils.parse(
            ThemeInstance.theme.primaryButtonBackgroundColor
        ))
        requireView().findViewById<AppCompatButton>(R.id.btn_chooseDocument).setTextColor(
            ColorUtils.parse(
                ThemeInstance.theme.primaryButtonTextColor
            ))
        requireView().findViewById<AppCompatTextView>(R.id.tv_guideline_title).setTextColor(
            ColorUtils.parse(
                ThemeInstance.theme.primaryTextColor
            ))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setViews() {
        val rules = getRules()
        val rulesAdapter = GuidelineRulesAdapter(rules, requireActivity(), presenter.isRTL())

        val rulesRecycler = requireView().findViewById<RecyclerView>(R.id.rulesList)
        rulesRecycler.layoutManager = LinearLayoutManager(requireContext())
        rulesRecycler.adapter = rulesAdapter

        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.webView).addJavascriptInterface(WebAppInterface(), "Android")
        // A failed read returns null, which becomes an empty page, so the image area stays blank
        // instead of crashing.
        val svgContent = loadSvg() ?: ""
        requireView().findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, svgContent, "image/svg+xml", "utf-8", null)
        // Transparent, so the layout behind the WebView shows around the SVG.
        requireView().findViewById<WebView>(R.id.webView).setBackgroundColor(Color.TRANSPARENT)

        requireView().findViewById<AppCompatButton>(R.id.btn_chooseDocument).setOnClickListener {
            clickAgree()
        }

        requireView().findViewById<AppCompatButton>(R.id.btn_chooseDocument).text = Localization.translation(TranslationKey.GLOBAL_SHARED_OKGOTIT)
        requireView().findViewById<AppCompatTextView>(R.id.tv_guideline_title).text = getTitle()
    }

    class WebAppInterface {
        @JavascriptInterface
        fun showToast() {}
    }

    // Reads the SVG asset and lets the presenter apply the theme colors to it.
    private fun loadSvg(): String? {
        // Each line is appended with a newline, so a three-line file gives a string that ends in a
        // newline. Any IOException from opening or reading prints the stack trace and returns
        // null.
        return try {
            val input = BufferedReader(
                InputStreamReader(
                    requireActivity().assets.open(
                        getSvg()
                    )
                )
            )
            val buf = StringBuffer()
            var line: String? = null
            while (input.readLine().also { line = it } != null) {
                buf.append(line).append('\n')
            }

            input.close()

            // The function returns the string from the presenter, not the raw file text.
            presenter.updateDesignColor(buf.toString())
        } catch (ex: IOException) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Called from the button click listener that setViews sets.
     */
    abstract fun clickAgree()
}
