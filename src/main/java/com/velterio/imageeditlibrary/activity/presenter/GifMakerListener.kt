/*
 * Passes the path of the finished GIF to the presenter's view when one is attached; nothing
 * happens when none is.
 */
package com.velterio.imageeditlibrary.activity.presenter

import com.march.gifmaker.GifMaker
import com.velterio.commonlibrary.base.mvp.BasePresenter
import com.velterio.imageeditlibrary.activity.view.ITemplateEditView

//gif生成完成后，把gif地址交给页面
class GifMakerListener(private val mPresenter: BasePresenter<ITemplateEditView>) : GifMaker.OnGifListener {
    override fun onMakeGifSucceed(outPath: String) {
        mPresenter.getView()?.setEditImagePic(outPath)
    }
}
