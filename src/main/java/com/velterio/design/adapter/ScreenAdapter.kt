/*
 * Shows ScreenBean labels whose selected state comes from each bean's isSelect flag, and passes
 * clicks to one listener. In single-select mode a click clears the flag on the previously recorded
 * item and records the clicked index before the listener runs. In multi-select mode the flags are
 * left untouched. getData returns the adapter's own list, so edits to it show on the next bind.
 */
package com.velterio.design.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velterio.dataservicelibrary.bean.ScreenBean
import com.velterio.design.R

class ScreenAdapter : RecyclerView.Adapter<ScreenAdapter.SaViewHolder>() {
    private var mDatas = ArrayList<ScreenBean>()
    /**
     * Index of the single selected item. It starts at 0, changes on clicks in single-select mode
     * and goes back to 0 when setData gives a new list.
     */
    private var mSelected: Int = 0
    lateinit var  context:Context
    private var isMultiSelect: Boolean = false
    private var mItemClickListener: ((itembean: ScreenBean, position: Int) -> Unit)? = null
    fun setOnItemClickListener(listener: ((itembean: ScreenBean, position: Int) -> Unit)?) {
        this.mItemClickListener = listener
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SaViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.screen_adapter_layout, parent, false)
        return SaViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    class SaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var holderPosition: Int = 0
        var title: TextView = itemView.findViewById(R.id.title)
    }

    override fun onBindViewHolder(holder: SaViewHolder, position: Int) {
        holder.title.text = mDatas[position].text
        // Row state follows the bean's flag at bind time. This adapter never sets the flag to true
        // itself.
        holder.title.setSelected(mDatas[position].isSelect)
        holder.itemView.setOnClickListener {
            if (!isMultiSelect){
                // This only clears the old flag and redraws nothing. For example, with mSelected 0
                // and a click on row 3, item 0 loses its flag and mSelected becomes 3.
                mDatas[mSelected].isSelect= false
                mSelected = position
            }
            mItemClickListener?.invoke(mDatas[position], position)
        }
    }

    fun setData(moreList: ArrayList<ScreenBean>) {
        mDatas.clear()
        mDatas.addAll(moreList)
        mSelected = 0
        notifyDataSetChanged()
    }

    fun getData():ArrayList<ScreenBean> {
        return mDatas
    }

    /**
     * 设置是否支持多选
     */
    fun setMultiSelect(isMulti: Boolean) {
        this.isMultiSelect = isMulti
    }
}
