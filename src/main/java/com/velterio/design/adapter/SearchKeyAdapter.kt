/*
 * Shows a list of strings, each row holding a name and a close icon. A tap reports the row
 * position with action 1 for the name or 2 for the icon. setData replaces the list and refreshes
 * every row.
 */
package com.velterio.design.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.velterio.design.R

class SearchKeyAdapter : RecyclerView.Adapter<SearchKeyAdapter.SearchKeyViewHolder>() {
    // (position, action): 1 item, 2 close
    private var mItemClickListener: ((Int,Int) -> Unit)? = null
    fun setOnItemClickListener(listener: ((Int,Int)-> Unit)?) {
        mItemClickListener = listener
    }
    /**
     * Assigned when the first view holder is created, and it is unset before that.
     */
    lateinit var context: Context
    private var mDatas: ArrayList<String> = ArrayList()
    override fun getItemCount(): Int {
        return mDatas.size
    }
    override fun onBindViewHolder(holder: SearchKeyViewHolder, position: Int) {
        holder.tv_name.text = mDatas.get(position)

        // With no listener registered the safe call skips the callback, so taps are ignored. The
        // position captured is the one from the latest bind.
        holder.tv_name.setOnClickListener {
            mItemClickListener?.invoke(position,1)
        }

        holder.iv_close.setOnClickListener {
            mItemClickListener?.invoke(position,2)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchKeyViewHolder {
        context = parent.context
        return SearchKeyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_key_item, parent ,false))
    }

    fun setData(moreList: ArrayList<String>) {
        mDatas.clear()
        mDatas.addAll(moreList)
        notifyDataSetChanged()
    }
    class SearchKeyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_name: TextView
        var iv_close: ImageView
        init {
            tv_name = itemView.findViewById(R.id.tv_name)
            iv_close = itemView.findViewById(R.id.iv_close)
        }
    }
}
