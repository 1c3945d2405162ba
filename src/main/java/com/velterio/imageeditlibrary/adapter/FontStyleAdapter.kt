/*
 * Shows font styles in a RecyclerView, each row holding a preview image and a tag icon, and
 * reports taps through a callback with the tapped item and its position. setData replaces the
 * whole list. setFontFamily records the selected font name, which onBindViewHolder compares with
 * each row's name when that row's isSelect is 1. Previews whose URL ends in .svg are downloaded
 * through DesignApi and drawn with SVGBuilder; any other preview is loaded by Glide. The context
 * is taken from the parent in onCreateViewHolder, which RecyclerView calls before binding a
 * holder.
 */
package com.velterio.imageeditlibrary.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.velterio.commonlibrary.utils.svg_build.SVGBuilder
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.FontStyleBean
import com.velterio.imageeditlibrary.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

/**
 * 字体样式适配器
 */
class FontStyleAdapter : RecyclerView.Adapter<FontStyleAdapter.FontStyleViewHolder>() {

    /**
     * 上下文
     */
    lateinit var context: Context

    /**
     * 设置选择回调
     */
    private var mItemClickListener: ((FontStyleBean, Int) -> Unit)? = null

    /**
     * Replaces any earlier listener; while none is set, tapping a row does nothing.
     */
    fun setItemClickListener(listener: (FontStyleBean, Int) -> Unit) {
        mItemClickListener = listener
    }

    /**
     * 数据集合
     */
    private var mDatas: ArrayList<FontStyleBean> = ArrayList()

    /**
     * 是否快速滑动操作
     */
    var isFastScroll: Boolean = false

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): FontStyleViewHolder {
        context = parent.context
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.font_style_item_layout, parent, false)
        return FontStyleViewHolder(itemView)
    }

    /**
     * 获取列表总数
     */
    override fun getItemCount(): Int {
        return mDatas.size
    }

    /**
     * 当前选择的字体
     */
    private var currentFont: String = ""

    /**
     * 设置选择
     */
    fun setFontFamily(font: String, position: Int) {
        // Stores the name that rows with isSelect 1 are compared against, then rebinds only the
        // row at position.
        currentFont = font
        this.notifyItemChanged(position)
    }

    /**
     * 初化单个ViewHolder
     */
    override fun onBindViewHolder (
        holder: FontStyleViewHolder, position: Int
    ) {

        // isSelect chooses the tag. 0 shows the down icon and 2 always shows the select icon. 1
        // shows the select icon only on the row whose name equals currentFont, and hides the tag
        // on all other rows.
        if (mDatas[position].isSelect == 0) {
            holder.imgTag.visibility = View.VISIBLE
            holder.imgTag.setImageResource(R.drawable.font_style_down)
        } else if (mDatas[position].isSelect == 1) {
            if (mDatas[position].name == currentFont) {
                holder.imgTag.visibility = View.VISIBLE
                holder.imgTag.setImageResource(R.drawable.font_style_select)
            } else {
                holder.imgTag.visibility = View.GONE
            }
        } else if(mDatas[position].isSelect == 2) {
            holder.imgTag.visibility = View.VISIBLE
            holder.imgTag.setImageResource(R.drawable.font_style_select)
        }

        // SVG previews are fetched as raw bytes and drawn with black swapped to white. While fast
        // scrolling, no request is made and the image is cleared, so a recycled holder does not
        // show another row's preview. A request or load still running for the holder's previous
        // row is dropped, so its late answer does not draw here. Fetch errors are ignored.
        holder.previewRequest?.dispose()
        if(mDatas[position].previewImgUrl.endsWith(".svg")) {
            Glide.with(context).clear(holder.imgName)
            if (isFastScroll) {
                holder.imgName.setImageDrawable(null)
            } else {
                val result = DesignApi.NetApi.Factory.getApi()
                    .getData(mDatas[position].previewImgUrl)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<ResponseBody> { response ->
                            val svg = SVGBuilder()
                                    .readFromInputStream(response.byteStream())
                                    .setColorSwap(Color.BLACK, Color.WHITE)
                                    .build()
                            holder.imgName.setImageDrawable(svg.drawable)
                        }, Consumer<Throwable> {
                })
                // Kept on the holder so that the dispose call at the start of this holder's next
                // bind can reach it.
                holder.previewRequest = result
            }
        } else {
            // Glide's into replaces any request already running on this ImageView, so this branch
            // needs no explicit clear.
            Glide.with(context)
                .load(mDatas[position].previewImgUrl)
                .into(holder.imgName)
        }

        // The lambda captures this bind's position but reads mDatas when tapped, so it gets
        // whatever item sits at that index at tap time.
        holder.itemView.setOnClickListener {
            mItemClickListener?.invoke(mDatas[position], position)
        }
    }

    /**
     * 设置字体数据
     */
    fun setData(fontStyleList: ArrayList<FontStyleBean>) {
        // The items are copied into the adapter's own list, so later changes to fontStyleList
        // itself do not change the rows; the bean objects are shared.
        mDatas.clear()
        mDatas.addAll(fontStyleList)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, not a copy; changing it without calling a notify method
     * leaves the shown rows out of step with it.
     */
    fun getData(): ArrayList<FontStyleBean> {
        return mDatas
    }

    /**
     * 创建ViewHolder
     */
    class FontStyleViewHolder(itemVew: View) : RecyclerView.ViewHolder(itemVew) {

        var imgName: ImageView

        var imgTag: ImageView

        /**
         * Subscription for the SVG preview of the row most recently bound here; stays null until
         * an SVG row is bound.
         */
        var previewRequest: Disposable? = null

        init {
            imgName = itemVew.findViewById(R.id.item_font_style_name)
            imgTag = itemVew.findViewById(R.id.item_font_style_tag)
        }
    }
}
