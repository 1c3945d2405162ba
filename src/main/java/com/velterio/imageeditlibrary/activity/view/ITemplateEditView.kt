/*
 * View callbacks for template editing: show the image at a file path, and record whether GIF
 * content is present.
 */
package com.velterio.imageeditlibrary.activity.view

import com.velterio.commonlibrary.base.mvp.BaseView

interface ITemplateEditView : BaseView {

    /**
     * 设置图片文件地址后刷新
     */
    fun setEditImagePic(imagePath: String)

    /**
     * 设置是否包含GIF的标志
     */
    fun setContainGifFlag(flag: Boolean)
}
