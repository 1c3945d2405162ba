/*
 * A sharing dialog that turns a tap on one of its option labels into a numeric type for the
 * caller. getContentView inflates the layout and keeps its root, and initContentView looks up the
 * labels and routes their clicks to onClick. onClick maps the tapped view id to a TYPE_ constant,
 * passes it to the optional listener and closes the dialog.
 */
package com.velterio.design.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velterio.commonlibrary.view.BaseDialog;
import com.velterio.design.R;

public class ShareDialog extends BaseDialog implements View.OnClickListener {
    private View mRootView;
    private OnConfirmSelectListenter onConfirmSelectListenter;
    private TextView mFriendCircle, mFriend, mDownLoad, mMore, mWeibo;
    public static int TYPE_FRIEND_CIRCLE = 1;
    public static int TYPE_FRIEND = 2;
    public static int TYPE_WEIBO = 3;
    public static int TYPE_DOWN = 4;
    public static int TYPE_MORE = 5;
    private int mType = -1;

    public ShareDialog(Activity context) {
        super(context);
    }

    @Override
    public View getContentView(Context context) {
        mRootView = View.inflate(context, R.layout.dialog_share_layout, null);
        return mRootView;
    }

    /**
     * This reads mRootView, so it relies on getContentView having already run.
     */
    @Override
    public void initContentView() {
        mFriendCircle = (TextView) mRootView.findViewById(R.id.tv_friend_circle);
        mFriend = (TextView) mRootView.findViewById(R.id.tv_friend);
        mDownLoad = (TextView) mRootView.findViewById(R.id.tv_down);
        mMore = (TextView) mRootView.findViewById(R.id.tv_more);
        mDownLoad.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mFriend.setOnClickListener(this);
        mFriendCircle.setOnClickListener(this);
    }

    /**
     * Returns this so the listener can be chained onto construction.
     */
    public ShareDialog setConfirmListener(OnConfirmSelectListenter onConfirmSelectListenter) {
        this.onConfirmSelectListenter = onConfirmSelectListenter;
        return this;
    }

    //点击确定，选中哪一个，返回哪个的标识
    @Override
    public void onClick(View v) {
        // The four handled ids map to types 1, 2, 4 and 5; e.g. tapping tv_down sends TYPE_DOWN,
        // which is 4.
        if (v.getId() == R.id.tv_friend_circle) {
            if (onConfirmSelectListenter != null) {
                onConfirmSelectListenter.onConfirm(TYPE_FRIEND_CIRCLE);
            }
        } else if (v.getId() == R.id.tv_friend) {
            if (onConfirmSelectListenter != null) {
                onConfirmSelectListenter.onConfirm(TYPE_FRIEND);
            }
        } else if (v.getId() == R.id.tv_down) {
            if (onConfirmSelectListenter != null) {
                onConfirmSelectListenter.onConfirm(TYPE_DOWN);
            }
        } else if (v.getId() == R.id.tv_more) {
            if (onConfirmSelectListenter != null) {
                onConfirmSelectListenter.onConfirm(TYPE_MORE);
            }
        }
        // Every click ends by closing the dialog, whether or not a listener is set.
        dismiss();
    }

    public interface OnConfirmSelectListenter {
        void onConfirm(int type);
    }

}
