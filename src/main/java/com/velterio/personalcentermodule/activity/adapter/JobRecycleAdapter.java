/*
 * Shows job labels as check boxes and allows at most three to be selected, with the same structure
 * as the industry adapter. The static list and static checkCount let the static nested listener
 * reach the bean for its index and keep one shared count. Binding copies each bean's selected flag
 * into its box. Calling initCheckCount after creating the adapter makes the count match the beans
 * that start out selected.
 */
package com.velterio.personalcentermodule.activity.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velterio.commonlibrary.utils.ToastUtils;
import com.velterio.dataservicelibrary.bean.IndustryJobBean;
import com.velterio.personalcentermodule.R;

import java.util.List;

public class JobRecycleAdapter extends RecyclerView.Adapter<JobRecycleAdapter.JobViewHolder>
{
    private Context context;
    private static List<IndustryJobBean> list = null;
    private View itemView;
    /**
     * Static count of checked boxes shared by all instances. initCheckCount sets it to the number
     * of selected beans in the list.
     */
    private static int checkCount = 0;

    public JobRecycleAdapter(Context context, List<IndustryJobBean> list)
    {
        this.context = context;
        // Because the list is static, a newly constructed adapter replaces the list that every
        // existing listener reads and writes.
        JobRecycleAdapter.list = list;
    }

    @NonNull
    @Override
    public JobViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        itemView = LayoutInflater.from(context).inflate(R.layout.lable_item_layout, parent, false);
        JobViewHolder viewHolder = new JobViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull JobViewHolder holder, int position)
    {
        holder.item.setText(list.get(position).getInfoCode());
        // A new listener is bound each time, so a recycled box refers to this row's index. It is
        // bound after the box takes the row's state, so binding changes no count.
        holder.item.setOnCheckedChangeListener(null);
        // The state comes from the bean so a recycled box does not keep the check mark of the row
        // it showed before.
        if (list.get(position).isSelect())
        {
            holder.item.setChecked(true);
        } else
        {
            holder.item.setChecked(false);
        }
        holder.item.setOnCheckedChangeListener(new ItemCheckedChangeListener(position));
    }

    @Override
    public int getItemCount()
    {
        // A null or empty list yields zero rows.
        if (list != null && list.size() > 0)
        {
            return list.size();
        }
        return 0;
    }

    public static class JobViewHolder extends RecyclerView.ViewHolder
    {
        private CheckBox item;

        public JobViewHolder(@NonNull View itemView)
        {

            super(itemView);
            item = itemView.findViewById(R.id.cb_item);
        }
    }

    public static class ItemCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
    {
        private int index;

        public ItemCheckedChangeListener(int index)
        {
            this.index = index;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
        {

            // The tapped bean is marked first; the count is then moved by one in the matching
            // direction.
            list.get(index).setSelect(isChecked);
            if (isChecked)
            {
                checkCount++;
            } else
            {
                checkCount--;
            }
            // Example: count 3 plus one more check gives 4, which passes the limit, so the box is
            // unchecked, its bean cleared and a toast shown saying at most three may be chosen.
            if (checkCount > 3)
            {
                compoundButton.setChecked(false);
                list.get(index).setSelect(false);
                checkCount--;
                ToastUtils.showToast("最多选择3个");
            }
        }
    }

    /**
     * Starts from zero and counts selected beans; with a null list the loop does not run.
     */
    public void initCheckCount()
    {
        checkCount = 0;
        for (int i = 0; list != null && i < list.size(); i++)
        {
            if (list.get(i).isSelect())
            {
                checkCount++;
            }
        }
    }
}
