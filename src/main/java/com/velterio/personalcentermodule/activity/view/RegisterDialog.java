/*
 * A centered two-button dialog that reports which button was pressed. Confirm sends CONFIRM and
 * cancel sends CANCEL to the listener, and either press closes the dialog.
 */
package com.velterio.personalcentermodule.activity.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velterio.commonlibrary.view.BaseDialog;
import com.velterio.personalcentermodule.R;

public class RegisterDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Result codes sent to onConfirm: 1 for the confirm button and 2 for cancel.
     */
    public static int CONFIRM = 1;
    public static int CANCEL = 2;
    private View mRootView;
    private TextView mTitle, mCancle, mConfirm;
    private OnConfirmSelectListenter onConfirmSelectListenter;
    private int mType = -1;

    public RegisterDialog(Activity context) {
        super(context, Gravity.CENTER, 280);
    }

    @Override
    public View getContentView(Context context) {
        mRootView = View.inflate(context, R.layout.dialog_register_layout, null);
        return mRootView;
    }

    @Override
    public void initContentView() {
        // Depends on mRootView from getContentView, so that method must have run first.
        mTitle = mRootView.findViewById(R.id.tv_title);
        mCancle = mRootView.findViewById(R.id.tv_cancle);
        mConfirm = mRootView.findViewById(R.id.tv_confirm);
        mConfirm.setOnClickListener(this);
        mCancle.setOnClickListener(this);

    }

    /**
     * Valid only after initContentView has bound mTitle.
     */
    public RegisterDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public RegisterDialog setType(int type) {
        this.mType = type;
        return this;
    }

    public RegisterDialog setConfirmListener(OnConfirmSelectListenter confirmListener) {
        this.onConfirmSelectListenter = confirmListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // A view with any other id goes straight to dismiss without calling the listener. With no
        // listener, both buttons only close the dialog.
        if (v.getId() == R.id.tv_confirm) {
            if (onConfirmSelectListenter != null) {
                onConfirmSelectListenter.onConfirm(CONFIRM);
            }
        } else if (v.getId() == R.id.tv_cancle) {
            if (onConfirmSelectListenter != null) {
                onConfirmSelectListenter.onConfirm(CANCEL);
            }
        }
        dismiss();
    }

    public interface OnConfirmSelectListenter {
        void onConfirm(int type);
    }

}
