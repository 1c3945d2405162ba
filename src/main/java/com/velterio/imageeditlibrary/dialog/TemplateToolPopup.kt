/*
 * Inflates the template tool layout into a popup. It uses the library's default gravity and
 * animations, and its click handler has no cases.
 */
package com.velterio.imageeditlibrary.dialog

import android.content.Context
import android.view.View

import com.velterio.imageeditlibrary.R

import razerdp.basepopup.BasePopupWindow

class TemplateToolPopup : BasePopupWindow, View.OnClickListener {
    constructor(context: Context) : super(context)

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.template_tool_popup_layout)
    }

    override fun onClick(v: View?) {
    }
}
