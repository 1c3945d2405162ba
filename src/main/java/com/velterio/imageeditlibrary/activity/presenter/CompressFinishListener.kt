/*
 * Receives Luban's compression result: on success the compressed file's absolute path goes to the
 * presenter's view, if one is attached. An error is only printed, and onStart does nothing.
 */
package com.velterio.imageeditlibrary.activity.presenter

import com.velterio.commonlibrary.base.mvp.BasePresenter
import com.velterio.imageeditlibrary.activity.view.ITemplateEditView

import java.io.File

import top.zibin.luban.OnCompressListener

//缩略图压缩完成后，把图片地址交给页面
class CompressFinishListener(private val mPresenter: BasePresenter<ITemplateEditView>) : OnCompressListener {
    override fun onStart() {
    }

    override fun onSuccess(file: File) {
        mPresenter.getView()?.setEditImagePic(file.absolutePath)
    }

    override fun onError(e: Throwable) {
        println(e.message)
    }
}
