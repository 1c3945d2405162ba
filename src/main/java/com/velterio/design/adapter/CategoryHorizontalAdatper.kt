/*
 * Renders categories as a horizontal strip of RoundTextView labels. A label whose bean has
 * isSelect set becomes a rounded teal pill with white text, and any other label is flat white with
 * the normal text colour. A tap only forwards the bean and position to the listener. The adapter
 * keeps no selection of its own, since mSelected is never changed, so the pill moves only after
 * the beans' flags change and the list is rebound.
 */
package com.velterio.design.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.flyco.roundview.RoundTextView
import com.velterio.dataservicelibrary.bean.CategoryBean
import com.velterio.design.R

class CategoryHorizontalAdatper : RecyclerView.Adapter<CategoryHorizontalAdatper.CaViewHolder>() {
    lateinit var context: Context
    private var mDatas = ArrayList<CategoryBean>()
    private var mSelected: Int = 0
    fun setOnItemClickListener(listener: ((CategoryBean, Int) -> Unit)?) {
        mItemClickListener = listener
    }

    private var mItemClickListener: ((CategoryBean, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CaViewHolder {
        // The context is kept because onBindViewHolder needs it for colours and dp conversion. A
        // holder is always created before it is bound.
        context = parent.context
        return CaViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.category_item_horizontal_layout, parent, false))
    }


    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: CaViewHolder, position: Int) {

        holder.title.text = mDatas[position].name

        holder.title.isSelected=mDatas[position].isSelect

            if (mDatas[position].isSelect){

                // The radius is set in both branches so a recycled holder doesn't keep the rounded
                // pill. At a density of 2.0, 8dp becomes 16px.
                holder.title.delegate.cornerRadius=dp2px(context,8f)
                holder.title.delegate.backgroundColor=Color.parseColor("#00D6D3")
                holder.title.setTextColor(context.resources.getColor(R.color.white))
            }else{

                holder.title.delegate.cornerRadius=dp2px(context,0f)
                holder.title.delegate.backgroundColor=Color.parseColor("#ffffff")
                holder.title.setTextColor(context.resources.getColor(R.color.textColor))
            }



        // position is fixed at bind time, and nothing here changes any isSelect flag.
        holder.title.setOnClickListener {

            mItemClickListener?.invoke(mDatas[position], position)



        }


    }
    /**
     * Converts dp to pixels with the screen density and truncates toward zero. For example, 8dp at
     * density 1.5 gives 12, and 0.7dp at density 1.0 gives 0.
     */
    fun dp2px(context: Context, dpVal: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics()).toInt();
    }

    /**
     * 设置数据
     */
    fun setData(moreList: ArrayList<CategoryBean>) {
        // Replaces the whole list with a copy and rebinds every row. The label look comes only
        // from the new beans' flags.
        mDatas.clear()
        mDatas.addAll(moreList)
        notifyDataSetChanged()

    }

    /**
     * Returns the live internal list, not a copy.
     */
    fun getData():ArrayList<CategoryBean>{
return mDatas
    }

    class CaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var holderPosition=0
        var title: RoundTextView
        var ll_layout: LinearLayout
        var tv_line: TextView

        init {
            title = itemView.findViewById(R.id.title)
            ll_layout = itemView.findViewById(R.id.ll_layout)
            tv_line = itemView.findViewById(R.id.tv_line)
        }
    }
}
