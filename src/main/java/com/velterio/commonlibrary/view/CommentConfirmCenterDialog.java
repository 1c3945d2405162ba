/*
 * Centered confirm dialog with a title. Clicks on confirm or cancel are reported to an optional
 * listener as CONFIRM or CANCEL, and either click closes the dialog. Setters return the dialog, so
 * calls can be chained before show.
 */
package com.velterio.commonlibrary.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velterio.commonlibrary.R;

public class CommentConfirmCenterDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Codes passed to OnConfirmSelectListenter.onConfirm: 1 for the confirm view and 2 for the
     * cancel view.
     */
    public static int CONFIRM = 1;
    public static int CANCEL = 2;

    private TextView mTitle;
    private TextView mCancle;
    private TextView mConfirm;
    private View mRootView;
    private OnConfirmSelectListenter onConfirmSelectListenter;

    private int mType = -1;

    public CommentConfirmCenterDialog(Activity context) {
        super(context,Gravity.CENTER,280);
    }

    @Override
    public View getContentView(Context context) {
        // Runs during the BaseDialog constructor. mRootView has no initializer, so the value
        // stored here survives for initContentView, which BaseDialog calls next.
        mRootView = View.inflate(context, R.layout.dialog_confirm_center_layout2, null);
        return mRootView;
    }

    @Override
    public void initContentView() {
        mTitle = mRootView.findViewById(R.id.tv_title);
        mCancle = mRootView.findViewById(R.id.tv_cancle);
        mConfirm = mRootView.findViewById(R.id.tv_confirm);
        mConfirm.setOnClickListener(this);
        mCancle.setOnClickListener(this);
    }

    /**
     * Overloads Dialog.setTitle for String arguments and writes to the layout's own title view.
     */
    public CommentConfirmCenterDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public CommentConfirmCenterDialog setType(int type) {
        mType = type;
        return this;
    }

    public CommentConfirmCenterDialog setConfirmListener(OnConfirmSelectListenter listenter) {
        onConfirmSelectListenter = listenter;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            if (onConfirmSelectListenter != null) {
                onConfirmSelectListenter.onConfirm(CONFIRM);
            }
        } else if (v.getId() == R.id.tv_cancle) {
            if (onConfirmSelectListenter != null) {
                onConfirmSelectListenter.onConfirm(CANCEL);
            }
        }
        // Runs after either button, even when no listener is set.
        this.dismiss();
    }

    public interface OnConfirmSelectListenter {
        void onConfirm(int type);
    }
}
