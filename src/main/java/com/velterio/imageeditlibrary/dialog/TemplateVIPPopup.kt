/*
 * Sets the vertical slide used when this popup appears and when it closes, each lasting 500 ms.
 */
package com.velterio.imageeditlibrary.dialog

import android.content.Context
import android.view.View
import android.view.animation.Animation

import razerdp.basepopup.BasePopupWindow

class TemplateVIPPopup : BasePopupWindow, View.OnClickListener {
    override fun onClick(v: View?) {
        TODO("not implemented")
    }

    override fun onCreateContentView(): View {
        TODO("not implemented")
    }

    constructor(context: Context) : super(context)


    /**
     * The show animation runs from 1 to 0 and the dismiss animation from 0 to 1, so the two mirror
     * each other.
     */
    override fun onCreateShowAnimation(): Animation {
        return getTranslateVerticalAnimation(1f, 0f, 500)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(0f, 1f, 500)
    }
}
