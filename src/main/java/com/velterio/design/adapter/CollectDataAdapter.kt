/*
 * Shows a list of TemplateDataBean thumbnails loaded with Glide and reports taps to a listener
 * along with the bean and its position. Each image is resized to the width in image_with while
 * keeping its original height, and adjustViewBounds lets the view follow that aspect ratio.
 * default_logo is shown while an image loads and when it fails. setData swaps the whole list and
 * redraws every row.
 */
package com.velterio.design.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velterio.commonlibrary.view.RoundImageRadiusView
import com.velterio.dataservicelibrary.bean.TemplateDataBean
import com.velterio.design.R

class CollectDataAdapter : RecyclerView.Adapter<CollectDataAdapter.CollectViewHolder>() {
    fun setOnItemClickListener(listener: ((TemplateDataBean, Int) -> Unit)?) {
        mItemClickListener = listener
    }

    private var mItemClickListener: ((TemplateDataBean, Int) -> Unit)? = null
    private var mDatas = ArrayList<TemplateDataBean>()
    /**
     * Pixel width passed to Glide's override for every thumbnail. It is read at bind time, so it
     * has to be set before rows are bound to take effect.
     */
    var image_with=0
    lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectViewHolder {
        context = parent.context
        return CollectViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.colect_date_item_new, parent, false))
    }


    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: CollectViewHolder, position: Int) {
        // Lets the view size itself to the loaded bitmap's aspect ratio, so thumbnails of
        // different heights fit the fixed width.
        holder.image.adjustViewBounds = true
        Glide.with(context)
                .load(mDatas[position].thumbnail).apply(RequestOptions().placeholder(R.drawable.default_logo)
                        .error(R.drawable.default_logo)).override(image_with,Target.SIZE_ORIGINAL)
                .into(holder.image)
        // The position captured at bind time is passed to the listener along with its bean.
        holder.itemView.setOnClickListener {
            mItemClickListener?.invoke(mDatas[position], position)
        }


    }

    /**
     * Copies the items into the adapter's own list, so later changes to moreList don't show until
     * setData is called again.
     */
    fun setData(moreList: ArrayList<TemplateDataBean>) {
        mDatas.clear()
        mDatas.addAll(moreList)
        notifyDataSetChanged()

    }


    class CollectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: RoundImageRadiusView


        init {
            image = itemView.findViewById(R.id.image)

        }


    }
}
