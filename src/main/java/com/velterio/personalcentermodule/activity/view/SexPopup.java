/*
 * A popup with two buttons for choosing between lady and gentleman. isSelectLady holds the current
 * choice, and modidySex keeps both buttons' background and text color in step with it.
 * onCompleteClick turns the choice into "女" or "男" for the listener. The constructor's isLady flag
 * sets only the initial choice.
 */
package com.velterio.personalcentermodule.activity.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.velterio.commonlibrary.view.BasePopup;
import com.velterio.personalcentermodule.R;

public class SexPopup extends BasePopup {
    private setSexCompleteSelectListenter mSetSexCompleteSelectListenter = null;
    private Activity mActivity;
    private View mRootView;
    private Button mBtnGentleman;
    private Button mBtnLady;
    /**
     * Overwritten by modidySex(isLady) during initView, so its initial true never reaches
     * onCompleteClick.
     */
    private boolean isSelectLady = true;
    private boolean isLady;


    public SexPopup(Activity mActivity,setSexCompleteSelectListenter mSetSexCompleteSelectListenter, boolean isLady) {
        super(mActivity);
        this.mActivity = mActivity;
        this.mSetSexCompleteSelectListenter = mSetSexCompleteSelectListenter;
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.pp_sex, null);
        this.isLady = isLady;
        initView();

    }

    private void initView() {
        mBtnLady = mRootView.findViewById(R.id.btn_lady);
        mBtnGentleman = mRootView.findViewById(R.id.btn_gentleman);

        mBtnLady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the button that is already selected returns early, so restyling happens
                // only on an actual change.
                if (isSelectLady) {
                    return;
                }
                modidySex(true);
            }
        });

        mBtnGentleman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelectLady) {
                    return;
                }
                modidySex(false);
            }
        });
        modidySex(isLady);
    }

    /**
     * Styles the two buttons as a pair, one selected and one unselected, so both can never look
     * chosen. For example, lady=false gives the gentleman button the selected shape and #00D6D3
     * text.
     */
    private void modidySex(boolean lady) {
        isSelectLady = lady;
        mBtnLady.setBackgroundResource(lady ? R.drawable.shape_sex_selected : R.drawable.shape_sex_unselected);
        mBtnGentleman.setBackgroundResource(lady ? R.drawable.shape_sex_unselected : R.drawable.shape_sex_selected);
        mBtnLady.setTextColor(lady ? Color.parseColor("#00D6D3") : Color.parseColor("#E5E5E5"));
        mBtnGentleman.setTextColor(lady ? Color.parseColor("#E5E5E5") : Color.parseColor("#00D6D3"));
    }

    @Override
    public View getContentView() {
        return mRootView;
    }


    @Override
    public void onCompleteClick() {
        // Nothing is reported when no listener was given.
        if (mSetSexCompleteSelectListenter != null) {
            if (isSelectLady) {
                mSetSexCompleteSelectListenter.onSexCompleteSelect("女");
            } else {
                mSetSexCompleteSelectListenter.onSexCompleteSelect("男");
            }
        }
    }

    public interface setSexCompleteSelectListenter {
        void onSexCompleteSelect(String sex);
    }
}
