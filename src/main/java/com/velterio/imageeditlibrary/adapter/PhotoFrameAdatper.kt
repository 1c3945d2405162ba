/*
 * Lists photo frame stickers in a RecyclerView, loading each item's drawable with Glide and
 * handing the tapped StickerBean to an optional listener. setData copies the given list into the
 * adapter's own list and redraws every row. The context Glide uses is taken from the parent when a
 * holder is created, which happens before any bind.
 */
package com.velterio.imageeditlibrary.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.bean.StickerBean

/**
 * 照片边框适配器
 */
class PhotoFrameAdatper : RecyclerView.Adapter<PhotoFrameAdatper.PhotoFrameHolder>() {

    /**
     * 上下文
     */
    lateinit var context: Context

    /**
     * 设置选择回调
     */
    private var mItemClickListener: ((StickerBean) -> Unit)? = null

    /**
     * Passing null removes the listener, after which taps do nothing.
     */
    fun setOnItemClickListener(listener: ((StickerBean) -> Unit)?) {
        mItemClickListener = listener
    }

    /**
     * 数据集合
     */
    private var mDatas: ArrayList<StickerBean> = ArrayList()

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): PhotoFrameHolder {
        context = parent.context
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.frame_list_item_layout, parent, false)
        return PhotoFrameHolder(itemView)
    }

    /**
     * 返回列表总数
     */
    override fun getItemCount(): Int {
        return mDatas.size
    }

    /**
     * 初化单个ViewHolder
     */
    override fun onBindViewHolder (
        holder: PhotoFrameHolder, position: Int
    ) {
        // Records the adapter index this holder last displayed; it is rewritten on each rebind.
        holder.holderPosition = position
        Glide.with(context)
            .load(mDatas[position].getDrawableimage())
            .into(holder.img)
        // The click reads mDatas at tap time, using the position captured during this bind.
        holder.itemView.setOnClickListener {
            mItemClickListener?.invoke(mDatas[position])
        }
    }

    /**
     * 设置贴纸数据
     */
    fun setData(candidateList: ArrayList<StickerBean>) {
        // The adapter's list gets its own copy of the references, so later changes to
        // candidateList do not change the rows.
        mDatas.clear()
        mDatas.addAll(candidateList)
        notifyDataSetChanged()
    }

    /**
     * ViewHolder
     */
    class PhotoFrameHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var img: ImageView
        var holderPosition: Int = 0

        init {
            img = itemView.findViewById(R.id.image_view)
        }
    }
}
