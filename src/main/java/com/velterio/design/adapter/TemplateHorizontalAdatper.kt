/*
 * Shows a horizontal list of hot-search keys, each with a Glide-loaded image and a title, and
 * marks the one entry with the highest number as hot. Data enters only through setData, which
 * replaces the whole list and refreshes every row. A tap on a row passes the item and its position
 * to the listener set by setOnItemClickListener.
 */
package com.velterio.design.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.velterio.dataservicelibrary.bean.HomeKeyListBean
import com.velterio.design.R

/**
 * 热门搜
 */
class TemplateHorizontalAdatper : RecyclerView.Adapter<TemplateHorizontalAdatper.TRViewHolder>() {

    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any bind that hands it to
     * Glide.
     */
    lateinit var context: Context
    private var mDatas = ArrayList<HomeKeyListBean>()
    private var mItemClickListener: ((itembean: HomeKeyListBean, position: Int) -> Unit)? = null
    private var mTemplateClickListener: ((id: Int) -> Unit)? = null

    fun setOnItemClickListener(l: ((itembean: HomeKeyListBean, position: Int) -> Unit)?) {
        mItemClickListener = l
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TRViewHolder {
        context = parent.context
        return TRViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.template_horizontal_adatper_item,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int = mDatas.size

    class TRViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var img: ImageView
        var img_hot: ImageView
        var rl_layout: RelativeLayout

        init {
            title = itemView.findViewById(R.id.title)
            img = itemView.findViewById(R.id.img)
            img_hot = itemView.findViewById(R.id.img_hot)
            rl_layout = itemView.findViewById(R.id.rl_layout)
        }
    }

    override fun onBindViewHolder(holder: TRViewHolder, position: Int) {
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        holder.title.text = mDatas[position].key
        Glide.with(context)
            .load(mDatas[position].imageUrl)
            .error(R.drawable.default_logo)
            .into(holder.img)
        // A linear scan for the largest number. The strict comparison keeps the earliest index on
        // ties, so numbers 5, 9, 9 mark index 1. An empty list binds no rows, so the zero fallback
        // is not read during a bind.
        var max = if(mDatas.size>0) mDatas[0].number else 0
        var maxpositon = 0
        for(i in 0 until mDatas.size){//取热门的位置
            if(max < mDatas[i].number){
                max = mDatas[i].number
                maxpositon = i
            }
        }

        // Both branches set the visibility, so a recycled holder never keeps a hot badge left from
        // another row.
        if(maxpositon == position) holder.img_hot.visibility = View.VISIBLE else holder.img_hot.visibility = View.GONE

        holder.rl_layout.setOnClickListener {
            mItemClickListener?.invoke(mDatas[position], position)
        }
    }


    fun setData(moreList: ArrayList<HomeKeyListBean>) {
        mDatas.clear()
        mDatas.addAll(moreList)
        notifyDataSetChanged()
    }

}
