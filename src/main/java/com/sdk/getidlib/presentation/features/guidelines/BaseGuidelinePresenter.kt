/*
 * Shared logic for every guideline presenter. On start it sets a back-arrow toolbar and the
 * subclass's title. It answers RTL from the document type repository and rewrites fixed
 * illustration colors into theme-based shades. Subclasses supply titleScreen, their flow keys and
 * clickAgree.
 */
package com.sdk.getidlib.presentation.features.guidelines

import android.graphics.Color
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.utils.ColorUtils

abstract class BaseGuidelinePresenter(val documentTypeRepository: DocumentTypeRepository) :
    BasePresenterImpl<BaseGuidelineContract.View>(),
    BaseGuidelineContract.Presenter {

    /**
     * This must be assigned before onStart runs, or the lateinit access throws.
     */
    override lateinit var view: BaseGuidelineContract.View

    override var formTitleScreen: String? = null
    abstract var titleScreen: String

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(titleScreen)
    }


    override fun isRTL(): Boolean {
        return documentTypeRepository.getIsRTL()
    }

    // Replaces the default illustration palette with shades of the theme colors
    override fun updateDesignColor(svg: String): String {
        // Matching is exact and case-sensitive, so a target written with spaces stays untouched.
        // Each output contains decimal points, so a replacement can never match a later target.
        // The two darkest targets share the 0.4 factor.
        return svg
            .replace(
                "rgb(156,119,224)",
                getRgb(ThemeInstance.theme.accentColor, 0.9),
                false
            )
            .replace("rgb(76,59,130)", getRgb(ThemeInstance.theme.accentColor, 0.5), false)
            .replace("rgb(48,41,94)", getRgb(ThemeInstance.theme.accentColor, 0.4), false)
            .replace("rgb(28,19,65)", getRgb(ThemeInstance.theme.accentColor, 0.4), false)
            .replace("rgb(71,218,174)", getRgb(ThemeInstance.theme.successColor, 1.0), false)

    }

    /**
     * Each channel is scaled as a Double. For example, a color with red 255, green 128 and blue 0
     * at 0.5 gives "rgb(127.5,64.0,0.0)". A null hex throws at the !! check.
     */
    private fun getRgb(hex: String?, coef: Double): String {
        val initColor = ColorUtils.parse(hex!!)

        val r = Color.red(initColor).times(coef)
        val g = Color.green(initColor).times(coef)
        val b = Color.blue(initColor).times(coef)

        return "rgb($r,$g,$b)"
    }
}
