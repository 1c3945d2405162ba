/*
 * Lists recommended topics vertically, and each row holds a horizontal RecyclerView of that
 * topic's templates. Every bind builds that nested list with a fresh TemplateRecommendItemAdapter.
 * setData replaces the topic list and refreshes all rows. Two callbacks leave the adapter. A tap
 * on a template forwards only its id to the template listener. The more text and the next arrow
 * both pass the whole topic and its position to the item listener. Both listener fields are read
 * when the click happens, so they may be set after the data.
 */
package com.velterio.design.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.velterio.dataservicelibrary.bean.Template
import com.velterio.dataservicelibrary.bean.TopicListBean
import com.velterio.design.R

/**
 * 推荐标签适配器
 */
class TemplateRecommendAdatper : RecyclerView.Adapter<TemplateRecommendAdatper.TRViewHolder>() {

    /**
     * Assigned in onCreateViewHolder and used in onBindViewHolder to build the nested
     * LinearLayoutManager.
     */
    lateinit var context: Context
    private var mDatas = ArrayList<TopicListBean>()
    private var mItemClickListener: ((itembean: TopicListBean, position: Int) -> Unit)? = null
    private var mTemplateClickListener: ((id: Int) -> Unit)? = null

    fun setOnItemClickListener(l: ((itembean: TopicListBean, position: Int) -> Unit)?) {
        mItemClickListener = l
    }

    fun setOnTemplateClickListener(l: ((id: Int) -> Unit)?) {
        mTemplateClickListener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TRViewHolder {
        context = parent.context
        return TRViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.template_recommend_adatper_item,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int = mDatas.size

    class TRViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var more: TextView
        var item_recycle: RecyclerView
        var ll_content: LinearLayout
        var ll_bottom: RelativeLayout
        var img_next: ImageView
        var holderPosition: Int = 0


        init {
            title = itemView.findViewById(R.id.title)
            more = itemView.findViewById(R.id.more)
            item_recycle = itemView.findViewById(R.id.item_recycle)
            ll_content = itemView.findViewById(R.id.ll_content)
            ll_bottom = itemView.findViewById(R.id.ll_bottom)
            img_next = itemView.findViewById(R.id.img_next)
        }

    }

    override fun onBindViewHolder(holder: TRViewHolder, position: Int) {
        var itemRecommendItemAdapter: TemplateRecommendItemAdapter = TemplateRecommendItemAdapter()
        var itemLayoutManager = LinearLayoutManager(context)
        itemLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // Only the last row shows the bottom block, while ll_content is visible in both branches.
        // Setting both views on every bind keeps recycled rows from carrying the last row's state.
        // With three topics, only position 2 shows the bottom block.
        if (position == (mDatas.size - 1)) {
            holder.ll_bottom.visibility = View.VISIBLE
            holder.ll_content.visibility = View.VISIBLE
        } else {
            holder.ll_bottom.visibility = View.GONE
            holder.ll_content.visibility = View.VISIBLE
        }
        holder.title.text = mDatas[position].title
        // Each bind installs a new layout manager and adapter, so the nested list never keeps a
        // previous topic's templates. Nested scrolling and touch-mode focus are turned off for it.
        holder.item_recycle.setHasFixedSize(true)
        holder.item_recycle.layoutManager = itemLayoutManager
        holder.item_recycle.adapter = itemRecommendItemAdapter
        holder.item_recycle.isNestedScrollingEnabled = false
        holder.item_recycle.isFocusableInTouchMode = false

        // The cast checks at runtime that templates really is an ArrayList, which the nested
        // adapter's setData requires.
        var list: ArrayList<Template> = mDatas[position].templates as ArrayList<Template>
        itemRecommendItemAdapter.setData(list)
        itemRecommendItemAdapter.setOnItemClickListener { template, templatePosition ->
            mTemplateClickListener?.invoke(template.id)
        }
        holder.more.setOnClickListener {
            mItemClickListener?.invoke(mDatas[position], position)
        }
        holder.img_next.setOnClickListener {
            mItemClickListener?.invoke(mDatas[position], position)
        }
    }


    fun setData(moreList: ArrayList<TopicListBean>) {
        mDatas.clear()
        mDatas.addAll(moreList)
        notifyDataSetChanged()
    }

}
