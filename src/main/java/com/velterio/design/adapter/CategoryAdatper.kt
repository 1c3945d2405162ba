/*
 * Renders categories as a list whose look follows each CategoryBean's isSelect flag. Selected rows
 * are white with a visible line, and other rows are grey with the line hidden. A tap clears
 * isSelect on the row recorded in mSelected, stores the tapped index and passes the bean and index
 * to the listener. It neither sets the tapped bean's flag nor calls notify, so rows change look
 * only when they are rebound or setData runs.
 */
package com.velterio.design.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.velterio.dataservicelibrary.bean.CategoryBean
import com.velterio.design.R

class CategoryAdatper : RecyclerView.Adapter<CategoryAdatper.CaViewHolder>() {
    lateinit var context: Context
    private var mDatas = ArrayList<CategoryBean>()
    /**
     * Index of the last clicked row; it starts at 0 and setData sets it back to 0, so it stays
     * below the list size.
     */
    private var mSelected: Int = 0
    fun setOnItemClickListener(listener: ((CategoryBean, Int) -> Unit)?) {
        mItemClickListener = listener
    }

    private var mItemClickListener: ((CategoryBean, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CaViewHolder {
        context = parent.context
        return CaViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.category_item_layout, parent, false))
    }


    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: CaViewHolder, position: Int) {

        holder.title.text = mDatas[position].name

        // The title's selected state mirrors the bean, so any state-based text styling follows the
        // same flag.
        holder.title.isSelected=mDatas[position].isSelect

        // Both branches set the background and the line visibility, because recycled holders would
        // otherwise keep the previous row's look.
        if (mDatas[position].isSelect){
            holder.ll_layout.setBackgroundColor(Color.parseColor("#ffffff"))
            holder.tv_line.visibility=View.VISIBLE
        }else{
            holder.ll_layout.setBackgroundColor(Color.parseColor("#F7F7F7"))
            holder.tv_line.visibility=View.INVISIBLE

        }
        // position is captured at bind time. For example, after setData, tapping row 2 clears row
        // 0's flag, and tapping row 1 next clears row 2's flag.
        holder.title.setOnClickListener {
            // 取消上一个选中项
            mDatas[mSelected].isSelect=false

            mSelected=position
            mItemClickListener?.invoke(mDatas[position], position)
        }


    }


    /**
     * 设置数据
     */
    fun setData(moreList: ArrayList<CategoryBean>) {
        // Items are copied into the adapter's own list, so later changes to moreList don't reach
        // it. The stored index is reset alongside.
        mDatas.clear()
        mDatas.addAll(moreList)
        mSelected = 0
        notifyDataSetChanged()

    }

    /**
     * Returns the live internal list, so changing its beans alters what the next bind shows.
     */
    fun getData():ArrayList<CategoryBean>{
return mDatas
    }

    class CaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var holderPosition=0
        var title: TextView
        var ll_layout: LinearLayout
        var tv_line: TextView

        init {
            title = itemView.findViewById(R.id.title)
            ll_layout = itemView.findViewById(R.id.ll_layout)
            tv_line = itemView.findViewById(R.id.tv_line)
        }
    }
}
