/*
 * Glide target for a bitmap picked from the library. When the bitmap is decoded, it is shown in
 * the front, back or single slot, chosen by the fixed request codes 1001, 1002 and 1003. That
 * slot's add prompt is hidden and its pencil icon is shown. The bitmap then goes to the fragment's
 * presenter, together with the fragment's selectedImage. Every requireView and requireContext call
 * throws if the fragment has no view or context by the time loading ends.
 */
package com.sdk.getidlib.ui.features.photo_document

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.sdk.getidlib.R

/**
 * Shows the picked library image in the slot matching the request code and hands it to the presenter.
 */
internal class ActivityResultImageTarget(private val reqCode: Int, private val fragment: LibraryDocumentFragment) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

        // Any other request code changes no view, but the bitmap is still passed to saveImage
        // below.
        when {
            (reqCode == 1001) -> {
                // A transparent SRC_OVER filter replaces any earlier filter and leaves pixels
                // unchanged, so the picked bitmap shows in its own colours.
                fragment.requireView().findViewById<AppCompatImageView>(R.id.front_img)
                        .setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_OVER)
                fragment.requireView().findViewById<AppCompatImageView>(R.id.front_img)
                        .setImageBitmap(resource)
                fragment.requireView().findViewById<LinearLayout>(R.id.add_front_image_layout)
                        .visibility = View.GONE
                fragment.requireView().findViewById<AppCompatImageView>(R.id.front_pencil)
                        .visibility = View.VISIBLE
            }
            (reqCode == 1002) -> {
                fragment.requireView().findViewById<AppCompatImageView>(R.id.back_img)
                        .setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_OVER)
                fragment.requireView().findViewById<AppCompatImageView>(R.id.back_img)
                        .setImageBitmap(resource)
                fragment.requireView().findViewById<LinearLayout>(R.id.add_back_image_layout)
                        .visibility = View.GONE
                fragment.requireView().findViewById<AppCompatImageView>(R.id.back_pencil)
                        .visibility = View.VISIBLE
            }
            (reqCode == 1003) -> {
                fragment.requireView().findViewById<AppCompatImageView>(R.id.single_img)
                        .setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_OVER)
                fragment.requireView().findViewById<AppCompatImageView>(R.id.single_img)
                        .setImageBitmap(resource)
                fragment.requireView().findViewById<LinearLayout>(R.id.add_single_image_layout)
                        .visibility = View.GONE
                fragment.requireView().findViewById<AppCompatImageView>(R.id.single_pencil)
                        .visibility = View.VISIBLE
            }
        }
        // The save runs for every request code, after the slot views are updated.
        fragment.presenter.saveImage(resource, fragment.requireContext(), fragment.selectedImage)
    }

    /**
     * Nothing is reset when the load is cleared; the image views keep the bitmap they were given.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}
