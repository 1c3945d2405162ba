/*
 * Shows one topic's templates as images of a fixed width, with a badge on templates whose charge
 * method number is 2. Each row's height follows the template's own aspect ratio, and Glide loads
 * the thumbnail at exactly that size. setData replaces the list, and a tap on a row passes the
 * template and its position to the listener.
 */
package com.velterio.design.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velterio.commonlibrary.utils.DisPlayUtil
import com.velterio.commonlibrary.view.RoundImageRadiusView
import com.velterio.dataservicelibrary.bean.Template
import com.velterio.design.R

/**
 * 推荐具体标签列表适配器
 */
class TemplateRecommendItemAdapter : RecyclerView.Adapter<TemplateRecommendItemAdapter.TRIViewHolder>() {
    lateinit var context: Context
    private var mDatas = ArrayList<Template>()
    private var mItemClickListener: ((itembean: Template, position: Int) -> Unit)? = null
    private  var parent: ViewGroup?=null


    fun setOnItemClickListener(l: ((itembean: Template, position: Int) -> Unit)?) {
        mItemClickListener = l
    }
    /**
     * Returning the position makes every row its own view type. The RecyclerView pool then reuses
     * a holder only for the same position, and onCreateViewHolder runs once for each distinct
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TRIViewHolder {
        context = parent.context
        this.parent=parent
        return TRIViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.template_recommend_adapter_layout,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int = mDatas.size

    class TRIViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var vip: TextView
        var image: RoundImageRadiusView

        init {
            vip = itemView.findViewById(R.id.vip)
            image = itemView.findViewById(R.id.image)
        }
    }


    override fun onBindViewHolder(holder: TRIViewHolder, position: Int) {
        if(mDatas[position].chargeMethodNo==2) holder.vip.visibility = View.VISIBLE  else  holder.vip.visibility = View.GONE

        val params: ViewGroup.LayoutParams = holder.image.getLayoutParams()
        // The height is the fixed pixel width times height over width. A 300x450 template gives a
        // ratio of 1.5, so if dip2px turns 110dp into 220 px, the view becomes 220 by 330. A zero
        // width makes the float division non-finite.
        val width = mDatas[position].width
        var ratio=(mDatas[position].height/(width+0.0f));
        var dip2pxW : Float = DisPlayUtil.dip2px(context,110.0f).toFloat();
        var dip2px = ratio*dip2pxW
        params.width= dip2pxW.toInt()
        params.height=dip2px.toInt()
        holder.image.layoutParams=params
        Log.e("xxxxxxxx",position.toString()+"----宽:"+params.width+"------高"+params.height)

        Glide.with(context)
            .load(mDatas[position].thumbnail)
            .apply(RequestOptions().placeholder(R.drawable.default_logo).error(R.drawable.default_logo))
            .override(params.width, params.height)
            .fitCenter()
            .into(holder.image)
        holder.itemView.setOnClickListener { mItemClickListener?.invoke(mDatas[position],position)} }



    fun setData(moreList: ArrayList<Template>) {
        mDatas.clear()
        mDatas.addAll(moreList)
        notifyDataSetChanged()
    }

}
