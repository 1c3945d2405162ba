/*
 * Shows ScreenBean entries as colored circles, reading each bean's text as a color string. The
 * clicked item and its index go to one listener. setData replaces the list and redraws every row.
 */
package com.velterio.design.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velterio.dataservicelibrary.bean.ScreenBean
import com.velterio.design.R
import com.velterio.imageeditlibrary.view.CircleView

class ScreenColorAdapter : RecyclerView.Adapter<ScreenColorAdapter.ScViewHolder>() {
    private var mDatas = ArrayList<ScreenBean>()
    private var mSelected: Int = 0
    lateinit var  context:Context
    private var mItemClickListener: ((itembean: ScreenBean, position: Int) -> Unit)? = null
    fun setOnItemClickListener(listener: ((itembean: ScreenBean, position: Int) -> Unit)?) {
        this.mItemClickListener = listener
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.screen_popup_color_adapter_item, parent, false)
        return ScViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    class ScViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var holderPosition: Int = 0
        var img: CircleView = itemView.findViewById(R.id.color_img)
    }

    override fun onBindViewHolder(holder: ScViewHolder, position: Int) {
        // Color.parseColor accepts forms like #RRGGBB, #AARRGGBB or a color name and throws
        // IllegalArgumentException for anything else, so a bad string fails the bind.
        holder.img.setBackgroundColor(Color.parseColor(mDatas[position].text))
        holder.itemView.setOnClickListener {
            // Passes the position captured when this row was bound.
            mItemClickListener?.invoke(mDatas[position], position)
        }
    }

    fun setData(moreList: ArrayList<ScreenBean>) {
        // Copies the entries into the adapter's own list, so later adds or removes on the caller's
        // list don't reach the adapter until setData runs again.
        mDatas.clear()
        mDatas.addAll(moreList)
        notifyDataSetChanged()
    }
}
