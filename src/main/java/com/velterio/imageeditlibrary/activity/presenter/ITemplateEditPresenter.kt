/*
 * Declares the operations a template editing screen hands to its presenter. It builds the template
 * image and its overlay views, and adds horizontal text, vertical text and image layers into one
 * RelativeLayout. It changes a text layer's alignment or typeface, and saves the result as a
 * compressed image or as a GIF. The interface holds no properties, so the caller passes the
 * container layout, the scale factor and an optional Handler again on each call. The same
 * listCount list goes to both addImageView and saveGifImage, and a BasePresenter typed to
 * ITemplateEditView goes to addImageView and to both save methods.
 */
package com.velterio.imageeditlibrary.activity.presenter

import android.graphics.Bitmap
import android.os.Handler
import android.widget.ImageView
import android.widget.RelativeLayout

import com.velterio.commonlibrary.base.mvp.BasePresenter
import com.velterio.dataservicelibrary.bean.Layer
import com.velterio.dataservicelibrary.bean.TemplateDetailBean
import com.velterio.imageeditlibrary.activity.TemplateEditActivity
import com.velterio.imageeditlibrary.activity.view.ITemplateEditView

/**
 * The two text-adding methods have identical parameters and differ only in orientation; both take
 * textIdOffset and borderIdOffset alongside the shared viewIds list. setNewTextAlign and
 * setNewTypeface pick the view to change by the onclickview Int. In every method that takes them,
 * mTemplateDetailBean and mHandler are nullable, while the Layer, the layout and the activity are
 * not.
 */
interface ITemplateEditPresenter {

    /**
     * 初始化模板编辑数据
     */
    fun initTempEditData(mTemplateDetailBean: TemplateDetailBean?,
                         template_img: ImageView,
                         addview_layout: RelativeLayout,
                         mTemplateScale: Float,
                         mHandler: Handler?)

    /**
     * 添加水平文本
     */
    fun addHEditTextView(
            context: TemplateEditActivity,
            mTemplateDetailBean: TemplateDetailBean?,
            viewIds: ArrayList<Int>,
            mIsMine: Boolean,
            layer: Layer,
            mTemplateScale: Float,
            addview_layout: RelativeLayout,
            textIdOffset: Int,
            borderIdOffset: Int,
            mHandler: Handler?)

    /**
     * 添加垂直文本
     */
    fun addVEditTextView(
            context: TemplateEditActivity,
            mTemplateDetailBean: TemplateDetailBean?,
            viewIds: ArrayList<Int>,
            mIsMine: Boolean,
            layer: Layer,
            mTemplateScale: Float,
            addview_layout: RelativeLayout,
            textIdOffset: Int,
            borderIdOffset: Int,
            mHandler: Handler?)

    /**
     * 添加贴图
     */
    fun addImageView(
            context: TemplateEditActivity,
            mTemplateDetailBean: TemplateDetailBean?,
            viewIds: ArrayList<Int>,
            mIsMine: Boolean,
            layer: Layer,
            mTemplateScale: Float,
            addview_layout: RelativeLayout,
            mHandler: Handler?,
            mPresenter: BasePresenter<ITemplateEditView>,
            listCount: ArrayList<Int>)

    /**
     * 设置文本的排版
     */
    fun setNewTextAlign(
            rule: Int,
            onclickview: Int,
            addview_layout: RelativeLayout,
            layer: Layer,
            mTemplateScale: Float,
            context: TemplateEditActivity)

    /**
     * 设置文本的字体
     */
    fun setNewTypeface(
            typeName: String,
            onclickview: Int,
            addview_layout: RelativeLayout,
            layer: Layer,
            mTemplateScale: Float,
            context: TemplateEditActivity,
            mHandler: Handler?,
            mIsMine: Boolean)

    /**
     * 保存压缩图片
     */
    fun saveCompressImage(bitmap: Bitmap,
                          context: TemplateEditActivity,
                          mPresenter: BasePresenter<ITemplateEditView>)

    /**
     * 保存GIF图片
     */
    fun saveGifImage(
            context: TemplateEditActivity,
            listCount: ArrayList<Int>,
            mFrameDelayTime: Int,
            mPresenter: BasePresenter<ITemplateEditView>)

}
