/*
 * Shows industry labels as check boxes and allows at most three to be selected. The list and
 * checkCount are static, so the static nested listener can read the bean for its index and update
 * the shared count. Each bean's selected flag is what binding restores when a box is recycled.
 * initCheckCount should run once the adapter has a list with preset selections, so the limit
 * starts from those selections before the user taps.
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

public class IndustryRecycleAdapter extends RecyclerView.Adapter<IndustryRecycleAdapter.IndustryViewHolder>
{
    private Context context;
    private static List<IndustryJobBean> list = null;
    private View itemView;
    /**
     * Static count of checked boxes shared by all instances. initCheckCount sets it to the number
     * of selected beans in the list.
     */
    private static int checkCount = 0;

    public IndustryRecycleAdapter(Context context, List<IndustryJobBean> list)
    {
        this.context = context;
        // The list is stored statically, so every listener edits the list of the adapter
        // constructed most recently.
        IndustryRecycleAdapter.list = list;
    }

    @NonNull
    @Override
    public IndustryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        itemView = LayoutInflater.from(context).inflate(R.layout.lable_item_layout, parent, false);
        IndustryViewHolder viewHolder = new IndustryViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull IndustryViewHolder holder, int position)
    {
        holder.item.setText(list.get(position).getInfoCode());
        // A new listener is bound each time, so a recycled box refers to this row's index. It is
        // bound after the box takes the row's state, so binding changes no count.
        holder.item.setOnCheckedChangeListener(null);
        // The box takes its checked state from the bean, since a recycled box would otherwise show
        // the previous row's state.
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

    public static class IndustryViewHolder extends RecyclerView.ViewHolder
    {
        private CheckBox item;

        public IndustryViewHolder(@NonNull View itemView)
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

            // The bean is updated before the count, and both are rolled back below when the limit
            // is passed.
            list.get(index).setSelect(isChecked);
            if (isChecked)
            {
                checkCount++;
            } else
            {
                checkCount--;
            }
            // Example: with three boxes already checked, checking a fourth raises the count to 4,
            // so that box is unchecked again and a toast says at most three may be chosen.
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
     * Recounts from zero each time; a null list leaves the count at 0.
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
