/*
 * A centered dialog that lists customer service entries in a three-column grid. Tapping an entry
 * passes its text to the listener and closes the dialog, while the close icon only dismisses it.
 * The adapter and layout manager are built in the constructor and the views are bound in
 * initContentView. The list is attached to the RecyclerView only once the dialog is shown.
 */
package com.velterio.personalcentermodule.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velterio.commonlibrary.view.BaseDialog;
import com.velterio.dataservicelibrary.bean.CustomerServiceBean;
import com.velterio.personalcentermodule.R;
import com.velterio.personalcentermodule.activity.adapter.CustomerSelectRecycleAdapter;

import java.util.List;

public class CustomerSelectDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnShowListener, CustomerSelectRecycleAdapter.OnItemClickListenter {

    private View mRootView;
    private TextView mTitle;
    private RecyclerView rlv;
    private ImageView mClose;
    private OnConfirmSelectListenter onConfirmSelectListenter;

    private CustomerSelectRecycleAdapter adapter;
    private GridLayoutManager gridLayoutManager;

    /**
     * Builds the adapter from the given list here, but the RecyclerView is not bound yet, so
     * attaching it waits for onShow.
     */
    public CustomerSelectDialog(Activity context, List<CustomerServiceBean> list) {
        super(context, Gravity.CENTER);
        adapter = new CustomerSelectRecycleAdapter(context, list);
        gridLayoutManager = new GridLayoutManager(context, 3);


    }

    @Override
    public View getContentView(Context context) {
        mRootView = View.inflate(context, R.layout.dialog_customer_select_layout, null);
        return mRootView;
    }

    @Override
    public void initContentView() {
        mTitle = mRootView.findViewById(R.id.tv_title);
        rlv = mRootView.findViewById(R.id.rlv);
        mClose = mRootView.findViewById(R.id.iv_close);
        mClose.setOnClickListener(this);
        // Registers this dialog as its own show listener so that onShow wires up the grid.
        setOnShowListener(this);

    }

    public CustomerSelectDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }


    public CustomerSelectDialog setConfirmListener(OnConfirmSelectListenter confirmListener) {
        this.onConfirmSelectListenter = confirmListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Runs on each show and sets the layout manager, the adapter and the item listener, so taps on
     * entries reach onClickItem.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        rlv.setLayoutManager(gridLayoutManager);
        rlv.setAdapter(adapter);
        adapter.setOnItemClickListenter(this);
    }

    @Override
    public void onClickItem(String text) {
        onConfirmSelectListenter.onConfirm(text);
        dismiss();
    }

    public interface OnConfirmSelectListenter {
        void onConfirm(String name);
    }

}
