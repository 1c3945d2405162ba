/*
 * Renders a list of UserSearch entries as rows that are either ordinary history entries or action
 * rows, and reports taps through a single callback. A row whose id is 0 is an action row: its
 * entry content is hidden and its key is shown as a label, and ordinary rows show their key as the
 * title. Every click passes the row's key, its position and an action code to the registered
 * listener. setData replaces the whole list and redraws all rows.
 */
package com.velterio.design.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.velterio.dataservicelibrary.bean.UserSearch
import com.velterio.design.R

class SearchHistoryAdapter : RecyclerView.Adapter<SearchHistoryAdapter.SaViewHolder>() {
    // (key, position, action): 1 item, 2 delete, 3 show all history, 4 clear all history
    private var mItemClickListener: ((String,Int,Int) -> Unit)? = null
    fun setOnItemClickListener(listener: ((String,Int,Int)-> Unit)?) {
        mItemClickListener = listener
    }
    /**
     * Assigned only in onCreateViewHolder, so reading it before the first view holder is created
     * throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * Public and mutable; setData clears and refills this same instance instead of replacing it.
     */
    var mDatas: ArrayList<UserSearch> = ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SaViewHolder {
        context = parent.context
        return SaViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_history_item_layout, parent ,false))
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: SaViewHolder, position: Int) {
        if(mDatas.get(position).id == 0){
            holder.rl_content.visibility = View.GONE
            // The count includes the action rows themselves: two history entries plus two action
            // rows give a size of 4, so the block is shown.
            if(mDatas.size > 3){
                holder.rl_all_history.visibility = View.VISIBLE
            }else{
                holder.rl_all_history.visibility = View.GONE
            }
            var key = mDatas.get(position).key
            holder.tv_type.text = key
            // The divider under the row is hidden only when the key equals the clear-all label,
            // and it is shown for any other action row.
            if("清除全部历史记录" == mDatas.get(position).key){
                holder.view_lin.visibility = View.GONE
            }else{
                holder.view_lin.visibility = View.VISIBLE
            }
        }else{
            holder.rl_all_history.visibility = View.GONE
            holder.title.text = mDatas.get(position).key
            // show is nullable, and the !! below throws NullPointerException for an ordinary entry
            // without a value.
            var isShow = mDatas.get(position).show
            if(isShow!!){
                holder.rl_content.visibility = View.VISIBLE
            }else{
                holder.rl_content.visibility = View.GONE
            }
        }

        // Listeners are reattached on every bind, which replaces those left on a recycled holder,
        // and each one captures the position passed to this bind.
        holder.title.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                mItemClickListener?.let {  mItemClickListener?.invoke(mDatas.get(position).key,position,1) }
            }
        })

        holder.deleteBtn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                mItemClickListener?.let {  mItemClickListener?.invoke(mDatas.get(position).key,position,2) }
            }
        })
        holder.rl_all_history.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                // The action code comes from comparing the key with the two fixed labels, so an
                // action row with any other key fires no callback.
                if("全部历史记录" == mDatas.get(position).key){
                    mItemClickListener?.let {  mItemClickListener?.invoke(mDatas.get(position).key,position,3) }
                }else if("清除全部历史记录" == mDatas.get(position).key){
                    mItemClickListener?.let {  mItemClickListener?.invoke(mDatas.get(position).key,position,4) }
                }

            }
        })
    }
    /**
     * notifyDataSetChanged rebinds every row, so the id-0 rows and the more-than-three check are
     * evaluated again.
     */
    fun setData(moreList: ArrayList<UserSearch>) {
        mDatas.clear()
        mDatas.addAll(moreList)
        notifyDataSetChanged()
    }

    class SaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var holderPosition = 0
        var title: TextView
        var deleteBtn: ImageView
        var rl_content: RelativeLayout
        var rl_all_history: RelativeLayout
        var tv_type: TextView
        var view_lin: View

        init {
            title = itemView.findViewById(R.id.title)
            deleteBtn = itemView.findViewById(R.id.delete_btn)
            rl_content = itemView.findViewById(R.id.rl_content)
            rl_all_history = itemView.findViewById(R.id.rl_all_history)
            tv_type = itemView.findViewById(R.id.tv_type)
            view_lin = itemView.findViewById(R.id.view_lin)
        }
    }
}
