/*
 * Screen that lets the user take the document image from the gallery or from the camera. When the
 * activity is created, it attaches itself to the presenter as its view and starts the presenter.
 * It then binds both options to presenter calls and colors its views from ThemeInstance.theme.
 * Texts come from Localization in setTranslation, and each user choice is passed straight to the
 * presenter.
 */
package com.sdk.getidlib.ui.features.document_type

import android.graphics.PorterDuff
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.setTextColor
import com.sdk.getidlib.presentation.features.document_type.PickDocumentImageContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import kotlinx.android.synthetic.main.fragment_pick_document_image.view.*

class PickDocumentImageFragment : BaseFragment<PickDocumentImageContract.Presenter>(), PickDocumentImageContract.View {

    override val layoutRes: Int = R.layout.fragment_pick_document_image

    // Created on first access by PickDocumentImagePresenterProvider, so GetIDSDK.di must be set
    // before onActivityCreated runs.
    override val presenter: PickDocumentImageContract.Presenter by lazy(PickDocumentImagePresenterProvider)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view is assigned before onStart so the presenter can reach this fragment while
        // starting.
        presenter.view = this
        presenter.onStart()

        setViews()
        setDesign()
    }

    private fun setDesign() {
        view?.tvPickDocumentImageDescription?.setTextColor(ColorUtils.getHex(ThemeInstance.theme.secondaryTextColor))
        view?.tvPickDocumentImage?.setTextColor(ColorUtils.getHex(ThemeInstance.theme.primaryTextColor))


        // Tints the container's existing background drawable; if it has none, the ?. call skips
        // it.
        view?.pick_document_image_container?.background?.setTint((ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor)))

        // SRC_IN applies the color only where the icon has pixels, keeping its shape.
        view?.ivPassportStatus?.setColorFilter(ColorTransparentUtils.transparentColor80(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor)), PorterDuff.Mode.SRC_IN)
        view?.tvPickDocumentFromGallery?.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryButtonTextColor))
        view?.btn_pickDocumentFromCamera?.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))



        changeAcceptBackground()
        changeSecondaryBackground()
    }

    private fun setViews() {
        // The !! throws if the view or the button is missing, instead of leaving the click
        // unbound.
        view?.tvPickDocumentFromGallery!!.setOnClickListener {
            presenter.showDocumentImageLibrary()
        }
        view?.btn_pickDocumentFromCamera!!.setOnClickListener {
            presenter.showDocumentImageCamera()

        }

    }


    private fun changeSecondaryBackground() {
        // context!! throws if the fragment is detached; both buttons load the same gradient
        // resource and differ only in tint color.
        val drawable = AppCompatResources.getDrawable(context!!, R.drawable.ic_btn_main_gradient).apply { addTint(ColorUtils.getHex(ThemeInstance.theme.secondaryButtonBackgroundColor), true) }
        this.view?.tvPickDocumentFromGallery?.background = drawable
    }

    private fun changeAcceptBackground() {
        val drawable = AppCompatResources.getDrawable(context!!, R.drawable.ic_btn_main_gradient).apply { addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), true) }
        this.view?.btn_pickDocumentFromCamera?.background = drawable

    }


    override fun setTranslation() {
        // Each !! throws if the fragment's view is gone when this runs.
        this.view?.tvPickDocumentImage!!.text = Localization.translation(TranslationKey.DOCUMENT_SOURCECHOICE_TITLE)
        this.view?.tvPickDocumentImageDescription!!.text = Localization.translation(TranslationKey.DOCUMENT_SOURCECHOICE_DESCRIPTION)
        this.view?.tvPickDocumentFromGallery!!.text = Localization.translation(TranslationKey.DOCUMENT_SOURCECHOICE_GALLERYOPTION_MOBILE)
        this.view?.btn_pickDocumentFromCamera!!.text = Localization.translation(TranslationKey.GLOBAL_SHARED_MAKEPHOTO)
    }
}
