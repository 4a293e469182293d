/*
 * Shows a data-sending screen with a stepped animation, plus an error panel that has cancel and
 * try-again buttons. The presenter is taken lazily from GetIDSDK.di. It gets this fragment as its
 * view and is started before the views are wired and themed. It can then switch panels and texts
 * through setTranslation, showProgressView and showErrorView. Colours come from
 * ThemeInstance.theme, mostly passed through ColorTransparentUtils alpha variants, and texts come
 * from Localization.
 */
package com.sdk.getidlib.ui.features.loading

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.loading.LoadingContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import kotlin.math.floor

internal class LoadingFragment : BaseFragment<LoadingContract.Presenter>(), LoadingContract.View {

    override val layoutRes: Int = R.layout.fragment_loading
    /**
     * Created on first access in onActivityCreated; GetIDSDK.di must be initialised by then or the
     * !! throws.
     */
    override val presenter: LoadingContract.Presenter by lazy { GetIDSDK.di!!.presentation.loading() }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view is assigned before onStart so that any view call the presenter makes while
        // starting reaches this fragment.
        presenter.view = this
        presenter.onStart()
        initView()
        setDesign()
    }

    /**
     * Back presses are a no-op here, leaving the cancel and try-again buttons as the on-screen
     * actions.
     */
    override fun onBackPressed() = Unit

    private fun setDesign() {
        view?.findViewById<ConstraintLayout>(R.id.loading_container)?.background?.setTint(
            ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor)
        )
        view?.findViewById<AppCompatImageView>(R.id.ivAnim)?.setColorFilter(
            ColorTransparentUtils.transparentColor80(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor)),
            PorterDuff.Mode.SRC_IN
        )
        // The cancel control's background is tinted with the primary button colour through an
        // SRC_IN blend filter, while its text colour comes from the secondary button text colour
        // below.
        view?.findViewById<AppCompatTextView>(R.id.btn_Cancel)?.background?.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                ColorTransparentUtils.transparentColor80(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor)),
                BlendModeCompat.SRC_IN
            )
        view?.findViewById<AppCompatTextView>(R.id.tvSending)?.setTextColor(
            ColorTransparentUtils.transparentColor70(ColorUtils.getHex(ThemeInstance.theme.primaryTextColor))
        )
        view?.findViewById<AppCompatTextView>(R.id.tvError)?.setTextColor(
            ColorTransparentUtils.transparentColor90(ColorUtils.getHex(ThemeInstance.theme.primaryTextColor))
        )
        view?.findViewById<AppCompatTextView>(R.id.tvErrorDescription)?.setTextColor(
            ColorTransparentUtils.transparentColor70(ColorUtils.getHex(ThemeInstance.theme.secondaryTextColor))
        )
        requireView().findViewById<AppCompatTextView>(R.id.btn_Cancel).setTextColor(
            ColorTransparentUtils.transparentColor90(ColorUtils.getHex(ThemeInstance.theme.secondaryButtonTextColor))
        )
        // Runs last, replacing the try-again button background with the tinted gradient drawable.
        changeAcceptBackground()
    }

    /**
     * Every lookup uses requireView, so this must only be called while the fragment has a view.
     */
    override fun setTranslation() {
        requireView().findViewById<AppCompatTextView>(R.id.tvSending).text =
            Localization.translation(TranslationKey.SUBMISSION__SENDINGDATA)
        requireView().findViewById<AppCompatTextView>(R.id.tvError).text =
            Localization.translation(TranslationKey.ERRORS_VERIFYDATA_TITLE)
        requireView().findViewById<AppCompatTextView>(R.id.tvErrorDescription).text =
            Localization.translation(TranslationKey.ERRORS_VERIFYDATA_DESCRIPTION)
        requireView().findViewById<AppCompatTextView>(R.id.btn_Cancel).text =
            Localization.translation(TranslationKey.GLOBAL_SHARED_CANCEL)
        requireView().findViewById<AppCompatButton>(R.id.btn_tryAgain).text =
            Localization.translation(TranslationKey.GLOBAL_SHARED_TRYAGAIN)
    }

    /**
     * The two panels are toggled as a pair, so exactly one of the sending and error panels is
     * visible after either call.
     */
    override fun showProgressView() {
        requireView().findViewById<View>(R.id.clSending).show()
        requireView().findViewById<View>(R.id.clLoadingError).gone()
    }

    override fun showErrorView() {
        requireView().findViewById<View>(R.id.clSending).gone()
        requireView().findViewById<View>(R.id.clLoadingError).show()
    }

    /**
     * Both buttons only forward to the presenter, which decides what cancel and retry do.
     */
    private fun initView() {
        requireView().findViewById<AppCompatImageView>(R.id.ivAnim)
            .startAnimation(getLoadAnimation())
        requireView().findViewById<AppCompatTextView>(R.id.btn_Cancel)
            .setOnClickListener { presenter.onClickCancel() }
        requireView().findViewById<AppCompatButton>(R.id.btn_tryAgain)
            .setOnClickListener { presenter.onClickTryAgain() }
    }

    private fun getLoadAnimation(): Animation {
        val anim = AnimationUtils.loadAnimation(this.context, R.anim.progress_anim)
        anim.apply {
            duration = 1000

            /* Steps the animation at 20 frames per second:
               1000ms / 20 = 50ms on each frame */

            interpolator = Interpolator { input: Float ->
                (floor(input * ANIM_FRAME_COUNT) / ANIM_FRAME_COUNT)
            }
        }
        return anim
    }

    private fun changeAcceptBackground() {
        // If the drawable lookup returns null, the safe call skips tinting and null is assigned as
        // the background.
        val btnBackground = AppCompatResources
            .getDrawable(requireContext(), R.drawable.ic_btn_main_gradient)
            ?.apply { addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), true) }
        view?.findViewById<AppCompatButton>(R.id.btn_tryAgain)?.background = btnBackground
    }

    companion object {
        /**
         * Number of discrete progress steps per animation run, used by the stepping interpolator.
         */
        private const val ANIM_FRAME_COUNT = 20
    }
}
