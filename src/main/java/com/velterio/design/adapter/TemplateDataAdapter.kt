/*
 * Shows TemplateDataBean thumbnails, loaded by Glide at a width of image_with, each with a badge
 * when chargeMethodNo equals 2. Tapping a row passes its bean and position to the listener.
 * setData swaps the list contents but does not notify the RecyclerView, so rows change only after
 * the caller triggers a notify method.
 */
package com.velterio.design.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velterio.commonlibrary.view.RoundImageRadiusView
import com.velterio.dataservicelibrary.bean.TemplateDataBean
import com.velterio.design.R

class TemplateDataAdapter : RecyclerView.Adapter<TemplateDataAdapter.TDViewHolder>() {
    private var mItemClickListener: ((TemplateDataBean, Int) -> Unit)? = null
    fun setOnItemClickListener(listener: ((TemplateDataBean, Int)-> Unit)?) {
        mItemClickListener = listener
    }
    lateinit var context: Context
    private var mDatas: ArrayList<TemplateDataBean> = ArrayList()
    /**
     * The width in pixels passed to Glide's override. Callers set it before rows are bound,
     * because each bind reads it.
     */
    var image_with = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TDViewHolder {
        context = parent.context
        return TDViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.template_date_item, parent ,false))
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: TDViewHolder, position: Int) {
        // Lets the image view resize its bounds to follow the loaded drawable's aspect ratio, so
        // rows can differ in height.
        holder.image.adjustViewBounds = true
        // The badge is set on every bind, so a recycled holder never keeps the badge state of a
        // previous item.
        if(mDatas.get(position).chargeMethodNo == 2){
            holder.vip.visibility = View.VISIBLE
        }else{
            holder.vip.visibility = View.GONE
        }
        // fixed width, height keeps the image's aspect ratio
        Glide.with(context)
            .load(mDatas.get(position).thumbnail)
            .apply(RequestOptions().placeholder(R.drawable.default_logo).error(R.drawable.default_logo))
            .override(image_with,Target.SIZE_ORIGINAL)
            .fitCenter()
            .into(holder.image)

        // Set on the whole row, with the bean and position read at tap time through the position
        // captured when the row was bound.
        holder.itemView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                mItemClickListener?.let {  mItemClickListener?.invoke(mDatas.get(position),position) }
            }
        })

    }
    fun setData(moreList: ArrayList<TemplateDataBean>) {
        mDatas.size
        mDatas.clear()
        mDatas.addAll(moreList)
    }
    class TDViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: RoundImageRadiusView
        var vip: TextView
        init {
            image = itemView.findViewById(R.id.image)
            vip = itemView.findViewById(R.id.vip)
        }
    }
}
