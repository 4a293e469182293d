/*
 * Lets the user pick a document photo from the device gallery: a single-image card, or front and
 * back cards, depending on the document state the presenter sets. Tapping a card starts a gallery
 * pick with a request code for that card. onActivityResult decodes the returned image with Glide
 * and hands it to ActivityResultImageTarget along with that code. The presenter then drives the
 * view through the contract callbacks: previews, clearing, the accept button, errors and the
 * gallery-permission overlay. A PermissionRequestFragment is added on start whenever read-storage
 * access is missing, and it reports back through permissionGranted or permissionDenied.
 */
package com.sdk.getidlib.ui.features.photo_document

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.bumptech.glide.Glide
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.PermissionRequestFragment
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.presentation.features.photo_document.DocumentState
import com.sdk.getidlib.presentation.features.photo_document.LibraryPhotoDocumentContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import kotlinx.android.synthetic.main.fragment_photo_document_library.*
import java.io.FileNotFoundException

/**
 * Plays three roles: the presenter's view, the screen's fragment, and the listener that the
 * permission fragment calls with its grant or denial.
 */
internal class LibraryDocumentFragment : BaseFragment<LibraryPhotoDocumentContract.Presenter>(),
    LibraryPhotoDocumentContract.View, PermissionRequestFragment.Listener {

    companion object{
        /**
         * Used as the log tag when removing the permission fragment fails.
         */
        val TAG: String = LibraryDocumentFragment::class.java.simpleName
    }
    /**
     * Built on first access by passing LibraryDocumentPresenterFactory as the lazy initializer, so
     * the same instance serves every later call.
     */
    override val presenter: LibraryPhotoDocumentContract.Presenter by lazy(LibraryDocumentPresenterFactory)

    override val layoutRes = R.layout.fragment_photo_document_library
    /**
     * Stays at -1 until a card is tapped, then holds 1 for front, 2 for back or 3 for single,
     * matching request codes 1001, 1002 and 1003.
     */
    var selectedImage = -1
    /**
     * Defaults to SINGLE, so only the single card shows until the presenter calls setDocState.
     */
    private var documentType: DocumentState = DocumentState.SINGLE

    /**
     * Order matters: the theme is applied first, then presenter.view is assigned before
     * presenter.onStart(), so any view call made there has a target. initScreen leaves btn_next
     * disabled until changeAcceptButtonState lets the presenter set its real state.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setDesign()
        presenter.also {
            it.view = this
            it.onStart()
        }
        initScreen()
        setListeners()
        presenter.changeAcceptButtonState()
    }

    private fun setDesign(){
        // Safe calls because the synthetic view reference can be null when the layout lacks it.
        library_container?.background?.setTint(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        setLayoutDirection(presenter.isRTL())
        // The three cards get the same accent color at 80 percent transparency, applied by
        // updateCardDesign.
        updateCardDesign(
            single_img,
            single_plus,
            single_pencil,
            ColorUtils.getHex(ThemeInstance.theme.accentColor)
        )
        updateCardDesign(
            front_img,
            front_plus,
            front_pencil,
            ColorUtils.getHex(ThemeInstance.theme.accentColor)
        )
        updateCardDesign(
            back_img,
            back_plus,
            back_pencil,
            ColorUtils.getHex(ThemeInstance.theme.accentColor)
        )
        photo_document_library_title.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
        front_text.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
        back_text.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
        single_text.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
    }

    /**
     * Only the three "add image" layouts are flipped; the rest of the screen keeps its own
     * direction.
     */
    private fun setLayoutDirection(isRTL: Boolean) {
        if (isRTL) {
            add_single_image_layout.layoutDirection = View.LAYOUT_DIRECTION_RTL
            add_front_image_layout.layoutDirection = View.LAYOUT_DIRECTION_RTL
            add_back_image_layout.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            add_single_image_layout.layoutDirection = View.LAYOUT_DIRECTION_LTR
            add_front_image_layout.layoutDirection = View.LAYOUT_DIRECTION_LTR
            add_back_image_layout.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

    }

    private fun initScreen() {
        updateDocState()
        // The click listener is set here, but the button only responds once
        // changeAcceptButtonState enables it.
        btn_next.isEnabled = false
        btn_next.setOnClickListener { presenter.onClickAgree() }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so access is checked again when the user returns, for example
        // from system settings.
        checkPermission()
    }

    override fun setAgreeButtonTitle(title: String) {
        btn_next.text = title
    }

    /**
     * True shows the gallery-access overlay with translated texts, theme colors and a settings
     * button handled by the presenter; false hides it and detaches that listener.
     */
    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        if (visibility) {
            clReadPermission.show()
            tvPermision?.text =
                Localization.translation(TranslationKey.ERRORS_SHARED_NOACCESSTOGALLERY)
            tvPermissionDescription?.text =
                Localization.translation(TranslationKey.GLOBAL_SHARED_ACCESSTOGALLERYDESCRIPTION_MOBILE)
            tvGoToSettings?.text =
                Localization.translation(TranslationKey.GLOBAL_SHARED_GOTOSETTINGS_MOBILE)
            tvGoToSettings?.setOnClickListener { presenter.onClickToGoSettings() }
            tvPermissionDescription?.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
            tvPermision?.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
            tvGoToSettings?.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
            tvGoToSettings?.setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor))
            clReadPermission?.setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        } else {
            clReadPermission.gone()
            tvGoToSettings.setOnClickListener(null)
        }
    }

    override fun changePreviewVisibility(visibility: Boolean) {
        clPhotoPreview.setVisibility(visibility, true)
    }

    override fun openAppSettings() {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // Builds a "package:<this app's package>" URI, which opens this app's details page in
            // system settings.
            data = Uri.fromParts("package", activity!!.packageName, null)
        }
        startActivity(intent)
    }

    override fun setDocState(docState: DocumentState) {
        documentType = docState
        updateDocState()
    }

    /**
     * SINGLE shows only the single card; any other state shows the front and back cards instead.
     */
    private fun updateDocState() {
        if (documentType == DocumentState.SINGLE) {
            single_container.visibility = View.VISIBLE
            back_container.visibility = View.GONE
            front_container.visibility = View.GONE
        } else {
            single_container.visibility = View.GONE
            back_container.visibility = View.VISIBLE
            front_container.visibility = View.VISIBLE
        }
    }

    /**
     * A grant only removes the permission fragment. A denial also notifies the presenter first, so
     * it can react, for example by showing the overlay.
     */
    override fun permissionGranted(permissionName: String) {
        removePermissionFragment()
    }

    override fun permissionDenied(messageDenied: String?) {
        presenter.permissionDenied()
        removePermissionFragment()
    }

    /**
     * Starts the request only when read-storage access is not yet granted; otherwise nothing
     * happens.
     */
    private fun checkPermission() {
        if (checkIsNeedToShowStoragePermission()) {
            startPermissionFragment(Manifest.permission.READ_EXTERNAL_STORAGE)
            return
        }
    }

    // The request code tells onActivityResult which side of the document was picked
    private fun setListeners() = presenter.apply {
        // Taps are ignored while the presenter reports a request in progress, so a pick cannot
        // start during an upload.
        front_container.setOnClickListener {
            if (!presenter.isRequestInProgress()) {
                selectedImage = 1
                getImageFromLibrary(1001)
            }
        }
        back_container.setOnClickListener {
            if (!presenter.isRequestInProgress()) {
             selectedImage = 2
             getImageFromLibrary(1002)
            }
        }
        single_container.setOnClickListener {
            if (!presenter.isRequestInProgress()) {
                selectedImage = 3
                getImageFromLibrary(1003)
            }
        }

    }

    private fun getImageFromLibrary(reqCode: Int) {
        val photoPickerIntent = Intent(Intent.ACTION_PICK)
        photoPickerIntent.type = "image/*"
        startActivityForResult(photoPickerIntent, reqCode)
    }

    /**
     * True when READ_EXTERNAL_STORAGE is anything other than granted.
     */
    private fun checkIsNeedToShowStoragePermission() =
        ActivityCompat.checkSelfPermission(
            context!!,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED

    /**
     * The listener is set directly on the new instance, and the fragment is added under
     * PermissionRequestFragment.TAG so removePermissionFragment can find it again by that tag.
     */
    private fun startPermissionFragment(permission: String) {
        val permissionFragment = PermissionRequestFragment()
        permissionFragment.mListener = this
        val arguments = Bundle()
        // The permission name is passed in the arguments bundle under the key "PERMISSION NAME".
        arguments.putString("PERMISSION NAME", permission)
        permissionFragment.arguments = arguments
        fragmentManager!!.beginTransaction()
            .add(
                R.id.fragment_permission,
                permissionFragment,
                PermissionRequestFragment.TAG
            )
            .commit()
    }

    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        // Only RESULT_OK is handled; a canceled or failed pick falls through and leaves the cards
        // unchanged.
        when (resultCode) {
            Activity.RESULT_OK -> {
                try {
                    val imageUri = data!!.data!!
                    // Glide loads the picked URI as a bitmap outside this call and delivers it to
                    // ActivityResultImageTarget. That target gets the request code so it can tell
                    // which card the image belongs to.
                    Glide.with(context!!)
                        .asBitmap()
                        .load(imageUri)
                        .into(ActivityResultImageTarget(reqCode, this))
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    Log.e("Get image from library", "Something went wrong")
                }
            }
        }
    }

    private fun removePermissionFragment() {
        // Returns quietly when no fragment with the tag is attached, so calling this twice does
        // nothing harmful.
        val fragment = fragmentManager!!.findFragmentByTag(PermissionRequestFragment.TAG) ?: return
        try {
            // A commit after the host has saved its state throws IllegalStateException; here it is
            // logged rather than crashing the screen.
            fragmentManager!!.beginTransaction().remove(fragment).commit()
        } catch (ex: IllegalStateException) {
            Log.e(TAG, ex.toString())
        }
    }

    /**
     * The image and the plus icon are tinted with an SRC_IN color filter, while the pencil gets
     * the same 80 percent transparent color on its background drawable. Null views are skipped.
     */
    private fun updateCardDesign(
        img: AppCompatImageView?, plus: AppCompatImageView?,
        pencil: AppCompatImageView?, color: String,
    ) {
        img?.setColorFilter(
            ColorTransparentUtils.transparentColor80(color),
            PorterDuff.Mode.SRC_IN
        )
        plus?.setColorFilter(
            ColorTransparentUtils.transparentColor80(color),
            PorterDuff.Mode.SRC_IN
        )
        pencil?.background?.colorFilter = BlendModeColorFilterCompat
            .createBlendModeColorFilterCompat(
                ColorTransparentUtils.transparentColor80(color),
                BlendModeCompat.SRC_IN
            )
    }

    /**
     * The disabled look uses the alpha gradient drawable and text at 70 percent transparency. When
     * the button is disabled, the old listener stays attached, but isEnabled false keeps it from
     * firing.
     */
    override fun changeAcceptButtonState(acceptButtonEnabled: Boolean) {
        changeAcceptBackground(acceptButtonEnabled)
        setBtnAcceptTextColor(acceptButtonEnabled)
        btn_next.isEnabled = acceptButtonEnabled
        if (acceptButtonEnabled) {
            btn_next.setOnClickListener {
                presenter.onClickAgree()
            }
        }
    }

    override fun showFrontPreview(bitmap: Bitmap, isSingleImage: Boolean) {
        if (isSingleImage) {
            // A fully transparent color (0) drawn with SRC_OVER leaves pixels unchanged, which
            // replaces the accent SRC_IN tint so the photo shows in its real colors.
            single_img.setColorFilter(0, PorterDuff.Mode.SRC_OVER)
            single_img.setImageBitmap(bitmap)
            // The "add" prompt is hidden and the pencil shown, marking the card as filled and
            // editable.
            add_single_image_layout.setVisibility(View.GONE)
            single_pencil.setVisibility(View.VISIBLE)
        } else {
            front_img.setColorFilter(0, PorterDuff.Mode.SRC_OVER)
            front_img.setImageBitmap(bitmap)
            add_front_image_layout.setVisibility(View.GONE)
            front_pencil.setVisibility(View.VISIBLE)
        }
    }

    override fun showBackPreview(bitmap: Bitmap) {
        // Same steps as the front card in showFrontPreview, applied to the back card's views.
        back_img.setColorFilter(0, PorterDuff.Mode.SRC_OVER)
        back_img.setImageBitmap(bitmap)
        add_back_image_layout.setVisibility(View.GONE)
        back_pencil.setVisibility(View.VISIBLE)
    }

    /**
     * Restoring the border drawable and the accent tint on the emptied card alone keeps a photo on
     * the other card in its real colors.
     */
    override fun clearPreview(isFrontPreview: Boolean) {
        if (isFrontPreview) {
            front_img.setImageDrawable(
                ContextCompat.getDrawable(
                    requireActivity(),
                    R.drawable.border_image_library
                )
            )
            add_front_image_layout.show()
            front_pencil.hide()
        } else {
            back_img.setImageDrawable(
                ContextCompat.getDrawable(
                    requireActivity(),
                    R.drawable.border_image_library
                )
            )
            add_back_image_layout.show()
            back_pencil.hide()
        }
        // Runs after the drawable is reset so the border drawable receives the accent tint.
        if (isFrontPreview) updateCardDesign(front_img, front_plus, front_pencil, ColorUtils.getHex(ThemeInstance.theme.accentColor))
        else updateCardDesign(back_img, back_plus, back_pencil, ColorUtils.getHex(ThemeInstance.theme.accentColor))
    }

    /**
     * Both the text button and the icon dismiss the dialog; their listeners are set again on every
     * call, replacing any earlier ones.
     */
    override fun showErrorDialog(header: String, description: String) {
        frameDocumentErrorDialog.show()

        tvTitle.text = header
        tvDescription.text = description

        tvStatusDialogAccept.text =
            Localization.translation(TranslationKey.GLOBAL_SHARED_OKGOTIT)

        tvStatusDialogAccept.setOnClickListener {
            frameDocumentErrorDialog.hide()
        }

        ivStatusDialogAccept.setOnClickListener {
            frameDocumentErrorDialog.hide()
        }

        // The dialog's colors are reapplied from the theme each time it is shown.
        documentErrorDialogConstraint?.background?.setTint(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))

        tvTitle.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
        tvDescription.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
        ivStatus?.background?.setTint(ColorUtils.parse((ThemeInstance.theme.warningColor)))
        ivStatusDialogAccept.setColorFilter(
            ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
            PorterDuff.Mode.SRC_IN
        )
    }

    private fun changeAcceptBackground(isChecked: Boolean) {
        // The enabled state picks the full gradient, and the disabled state picks its alpha
        // variant; addTint then colors it with the theme's button color.
        val backgroundDrawable = if (isChecked) {
            AppCompatResources.getDrawable(context!!, R.drawable.ic_btn_main_gradient)
        } else {
            AppCompatResources.getDrawable(context!!, R.drawable.ic_btn_main_gradient_alpha)
        }

        backgroundDrawable.addTint(
            ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor),
            isChecked
        )
        btn_next?.background = backgroundDrawable
    }

    private fun setBtnAcceptTextColor(isChecked: Boolean) {
        val textColor = if (isChecked) {
            ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor)
        } else {
            ColorTransparentUtils.transparentColor70(ColorUtils.getHex(ThemeInstance.theme.primaryButtonTextColor))
        }
        // Skips the update when the fragment is no longer attached to a context.
        context?.let {
            btn_next?.setTextColor(textColor)
        }
    }

    /**
     * Back navigation is swallowed while a request is in progress, so the user cannot leave
     * mid-request.
     */
    override fun onBackPressed() {
        if (!presenter.isRequestInProgress()) {
            super.onBackPressed()
        }
    }

    /**
     * Fills the title and the three card captions from Localization, so their text follows the
     * current language.
     */
    override fun setTranslation() {
        photo_document_library_title.text =
            Localization.translation(TranslationKey.DOCUMENT_FROMGALLERY_DESCRIPTION)
        front_text.text = Localization.translation(TranslationKey.DOCUMENT_FROMGALLERY_FRONTSIDE)
        back_text.text = Localization.translation(TranslationKey.DOCUMENT_FROMGALLERY_BACKSIDE)
        single_text.text =
            Localization.translation(TranslationKey.DOCUMENT_SHARED_DOCUMENTPHOTO)
    }

}
