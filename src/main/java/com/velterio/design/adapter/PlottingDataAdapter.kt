/*
 * Lists TemplateDataBean thumbnails in rounded image views and passes the clicked item and its
 * index to one listener. Each thumbnail loads through Glide with the default logo as both
 * placeholder and error image. setData swaps in a new list and redraws every row.
 */
package com.velterio.design.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.velterio.commonlibrary.view.RoundImageRadiusView
import com.velterio.dataservicelibrary.bean.TemplateDataBean
import com.velterio.design.R

class PlottingDataAdapter : RecyclerView.Adapter<PlottingDataAdapter.CollectViewHolder>() {
    private var mDatas = ArrayList<TemplateDataBean>()
    private var mItemClickListener: ((itembean: TemplateDataBean, position: Int) -> Unit)? = null
    lateinit var context: Context
    /**
     * Width in pixels passed to Glide's override. It starts at 0 and is public, so it is set from
     * outside the adapter.
     */
    var image_with: Int = 0
    fun setOnItemClickListener(listener: ((itembean: TemplateDataBean, position: Int) -> Unit)?) {
        this.mItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectViewHolder {
        context = parent.context
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.colect_date_item_new, parent, false)
        return CollectViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: CollectViewHolder, position: Int) {
        // Lets the view resize to the loaded image's aspect ratio, which pairs with the fixed
        // width and the source height requested below.
        holder.image.setAdjustViewBounds(true)
        Glide.with(context)
            .load(mDatas[position].thumbnail)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.default_logo)
                    .error(R.drawable.default_logo)
            )
            .override(image_with,SIZE_ORIGINAL)
            .into(holder.image)


        holder.itemView.setOnClickListener {
            mItemClickListener?.invoke(mDatas[position], position)
        }
    }

    class CollectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: RoundImageRadiusView = itemView.findViewById(R.id.image)
    }


    fun setData(moreList: ArrayList<TemplateDataBean>) {
        mDatas.clear()
        mDatas.addAll(moreList)
        notifyDataSetChanged()
    }
}
