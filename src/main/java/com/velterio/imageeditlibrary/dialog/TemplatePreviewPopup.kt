/*
 * A popup that shows a given bitmap in its preview image and closes when that image is tapped.
 */
package com.velterio.imageeditlibrary.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import com.velterio.imageeditlibrary.R

import razerdp.basepopup.BasePopupWindow

class TemplatePreviewPopup(context: Context, bitmap: Bitmap) : BasePopupWindow(context),
    View.OnClickListener {

    private val imgBp: Bitmap
    private var previewImg: ImageView? = null

    /**
     * The view lookup runs in init, after the base constructor, and shows the bitmap as soon as
     * the popup is built.
     */
    init {
        imgBp = bitmap
        previewImg = findViewById(R.id.template_preview_img)
        previewImg?.setOnClickListener(this)
        previewImg?.setImageBitmap(imgBp)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.template_preview_popup_layout)
    }

    /**
     * Only a tap on the preview image is handled; it dismisses the popup.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.template_preview_img -> {
                dismiss()
            }
        }
    }
}
