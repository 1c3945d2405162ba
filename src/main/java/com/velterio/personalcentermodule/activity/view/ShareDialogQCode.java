/*
 * A dialog offering four share actions: download, friend, friend circle and copy. A tap on any of
 * them reports that action's TYPE_ constant to the listener, and then the dialog closes.
 */
package com.velterio.personalcentermodule.activity.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velterio.commonlibrary.view.BaseDialog;
import com.velterio.personalcentermodule.R;

public class ShareDialogQCode extends BaseDialog implements View.OnClickListener {

    /**
     * Action codes passed to onConfirm. onClick sends only TYPE_DOWN, TYPE_FRIEND,
     * TYPE_FRIEND_CIRCLE and TYPE_COPY.
     */
    public static int TYPE_FRIEND = 2;
    public static int TYPE_DOWN = 4;
    public static int TYPE_MORE = 5;
    public static int TYPE_WEIBO = 3;
    public static int TYPE_FRIEND_CIRCLE = 1;
    public static int TYPE_COPY = 6;
    private View mRootView;
    private TextView mDownLoad, mFriendCircle, mFriend, mCopy;
    private OnConfirmSelectListenter onConfirmSelectListenter;
    private int mType = -1;

    public ShareDialogQCode(Activity context) {
        super(context);
    }

    @Override
    public View getContentView(Context context) {
        mRootView = View.inflate(context, R.layout.dialog_share_qcode_layout, null);
        return mRootView;
    }

    @Override
    public void initContentView() {

        // Relies on mRootView being set by getContentView, so that method must run before this
        // one.
        mDownLoad = mRootView.findViewById(R.id.qc_down);
        mFriendCircle = mRootView.findViewById(R.id.qc_friend_circle);
        mFriend = mRootView.findViewById(R.id.qc_friend);
        mCopy = mRootView.findViewById(R.id.qc_copy);
        mDownLoad.setOnClickListener(this);
        mFriendCircle.setOnClickListener(this);
        mFriend.setOnClickListener(this);
        mCopy.setOnClickListener(this);
    }

    public ShareDialogQCode setConfirmListener(OnConfirmSelectListenter confirmListener) {
        this.onConfirmSelectListenter = confirmListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The mapping is by view id: qc_down sends 4, qc_friend sends 2, qc_friend_circle sends 1
        // and qc_copy sends 6. With no listener, a tap still dismisses the dialog.
        if (v.getId() == R.id.qc_down) {
            if (onConfirmSelectListenter != null) {
                onConfirmSelectListenter.onConfirm(TYPE_DOWN);
            }
        }else if(v.getId() == R.id.qc_friend){
            if (onConfirmSelectListenter != null) {
                onConfirmSelectListenter.onConfirm(TYPE_FRIEND);
            }
        }else if (v.getId() == R.id.qc_friend_circle) {
            if (onConfirmSelectListenter != null) {
                onConfirmSelectListenter.onConfirm(TYPE_FRIEND_CIRCLE);
            }
        } else if (v.getId() == R.id.qc_copy) {
            if (onConfirmSelectListenter != null) {
                onConfirmSelectListenter.onConfirm(TYPE_COPY);
            }
        }
        dismiss();
    }

    public interface OnConfirmSelectListenter {
        void onConfirm(int type);
    }

}
