/*
 * Shows a list of customer-service entries, each row with an avatar, a memo line and a full-name
 * line, and passes the tapped entry's accid to a listener. Rows are inflated in onCreateViewHolder
 * and filled in onBindViewHolder from the list given to the constructor. The click listener can be
 * set at any time, because each click reads the field when it happens rather than when the row was
 * bound.
 */
package com.velterio.personalcentermodule.activity.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velterio.commonlibrary.utils.GlideCircleTransform;
import com.velterio.dataservicelibrary.bean.CustomerServiceBean;
import com.velterio.personalcentermodule.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CustomerSelectRecycleAdapter extends RecyclerView.Adapter<CustomerSelectRecycleAdapter.CustomerSelectViewHolder>
{
    private Context context;
    private List<CustomerServiceBean> list = null;
    private View itemView;
    private OnItemClickListenter onItemClickListenter = null;

    public CustomerSelectRecycleAdapter(Context context, List<CustomerServiceBean> list)
    {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListenter(OnItemClickListenter onItemClickListenter)
    {
        this.onItemClickListenter = onItemClickListenter;
    }

    @NonNull
    @Override
    public CustomerSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // The row takes layout params from the parent but is not attached to it, since
        // RecyclerView attaches rows itself.
        itemView = LayoutInflater.from(context).inflate(R.layout.customer_service_item_layout, parent, false);
        CustomerSelectViewHolder viewHolder = new CustomerSelectViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomerSelectRecycleAdapter.CustomerSelectViewHolder holder, final int position)
    {
        holder.tv_name.setText(list.get(position).getMemo());
        holder.tv_des.setText(list.get(position).getFullName());
        // The avatar is center-cropped and passed through GlideCircleTransform; if loading fails
        // the head_img drawable is shown instead.
        Glide.with(context).load(list.get(position).getAvatarUrl()).centerCrop()
                .error(R.drawable.head_img)
                .transform(new GlideCircleTransform())
                .into(holder.head_img);
        // The handler sits on the whole row layout and captures the bound position; with no
        // listener set, a tap does nothing.
        holder.layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (onItemClickListenter != null)
                {
                    onItemClickListenter.onClickItem(list.get(position).getAccid());
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // A null or empty list yields zero rows, so the adapter can be built before any data
        // arrives.
        if (list != null && list.size() > 0)
        {
            return list.size();
        }
        return 0;
    }

    public static class CustomerSelectViewHolder extends RecyclerView.ViewHolder
    {
        private CircleImageView head_img;
        private TextView tv_name, tv_des;
        private LinearLayout layout;

        public CustomerSelectViewHolder(@NonNull View itemView)
        {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            head_img = itemView.findViewById(R.id.head_img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_des = itemView.findViewById(R.id.tv_des);
        }
    }


    /**
     * Receives the accid of the tapped entry rather than its position.
     */
    public interface OnItemClickListenter
    {
        void onClickItem(String accid);
    }
}
