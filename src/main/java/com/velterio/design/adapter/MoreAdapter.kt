/*
 * Shows a list of MoreBean entries as rows with a label, a Glide-loaded image and an edit badge,
 * and passes row clicks to one listener. setData replaces the whole list and redraws it. The edit
 * flag sets badge visibility at bind time, so setEditModel only shows up as rows are rebound,
 * while setEditModelNotify redraws at once. The inflating parent's context is kept for the Glide
 * loads.
 */
package com.velterio.design.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.velterio.dataservicelibrary.bean.MoreBean
import com.velterio.design.R

class MoreAdapter : RecyclerView.Adapter<MoreAdapter.MoreViewHolder>() {
    private var mDatas = ArrayList<MoreBean>()
    private var mItemClickListener: ((itembean: MoreBean, position: Int) -> Unit)? = null
    private var isEdit: Boolean = false
    /**
     * Set in onCreateViewHolder, which RecyclerView calls before any bind, so onBindViewHolder can
     * use it.
     */
    lateinit var context: Context

    fun setOnItemClickListener(listener: ((itembean: MoreBean, position: Int) -> Unit)?) {
        this.mItemClickListener = listener
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: MoreViewHolder, position: Int) {
        holder.holderPosition = position
        val data = mDatas[position]
        holder.name.text = data.text
        Glide.with(context).load(data.image).into(holder.image)
        // In edit mode every badge shows except on the row whose text is 编辑, which goes INVISIBLE
        // and keeps its space. Outside edit mode all badges are GONE.
        if (isEdit) {
            holder.edit.visibility = View.VISIBLE
            if (mDatas[position].text == "编辑") holder.edit.visibility = View.INVISIBLE
        } else {
            holder.edit.visibility = View.GONE
            if (mDatas[position].text == "完成") holder.edit.visibility = View.GONE

        }
        holder.itemView.setOnClickListener {
            // Passes the item and the index captured when this row was bound.
            mItemClickListener?.invoke(mDatas[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.more_item_layout, parent, false)
        return MoreViewHolder(view)
    }

    class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var holderPosition: Int = 0
        var name: TextView = itemView.findViewById(R.id.text)
        var image: ImageView = itemView.findViewById(R.id.image)
        var edit: ImageView = itemView.findViewById(R.id.edit)
    }


    fun setData(moreList: ArrayList<MoreBean>) {
        mDatas.clear()
        mDatas.addAll(moreList)
        notifyDataSetChanged()
    }
    fun setEditModel(isEdit: Boolean) {
        this.isEdit = isEdit
    }

    fun setEditModelNotify(isEdit: Boolean) {
        this.isEdit = isEdit
        notifyDataSetChanged()
    }

    fun getEditModel(): Boolean {
        return isEdit
    }
}
