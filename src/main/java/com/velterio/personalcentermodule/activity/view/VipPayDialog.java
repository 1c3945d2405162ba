/*
 * Pay dialog built on BaseDialog. getContentView inflates the layout and initContentView finds its
 * text views, so the chained setters that write to those views work only after that. The plan type
 * is only stored and is handed back when pay is clicked. The constants list the plan types a
 * caller can pass.
 */
package com.velterio.personalcentermodule.activity.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velterio.commonlibrary.view.BaseDialog;
import com.velterio.personalcentermodule.R;

/**
 * Pay sheet of a VIP plan: shows the plan's protocol and cost; "pay" reports the plan type to the
 * listener, then closes.
 */
public class VipPayDialog extends BaseDialog implements View.OnClickListener {

    public static int MONTH_CONTINUE_PAY = 1;
    public static int MONTH_PAY = 2;
    public static int QUARTER_PAY = 3;
    public static int YEAR_PAY = 4;
    private View mRootView;
    private TextView mProtocol, mCost;
    private OnPayListenter onPayListenter;
    /**
     * -1 until setType is called, and reported as -1 if it never is.
     */
    private int mType = -1;

    public VipPayDialog(Activity context) {
        super(context);
    }

    @Override
    public View getContentView(Context context) {
        mRootView = View.inflate(context, R.layout.dialog_vip_pay_layout, null);
        return mRootView;
    }

    @Override
    public void initContentView() {
        mProtocol = mRootView.findViewById(R.id.tv_protocol);
        mCost = mRootView.findViewById(R.id.tv_cost);
        mRootView.findViewById(R.id.tv_pay).setOnClickListener(this);
    }

    public VipPayDialog setType(int type) {
        this.mType = type;
        return this;
    }

    public VipPayDialog setProtocol(String protocol) {
        // mProtocol is set in initContentView, so this must come after it.
        mProtocol.setText(protocol);
        return this;
    }

    public VipPayDialog setCost(int cost) {
        // The cost is shown as a whole number after the ¥ sign, for example 30 as ¥30.
        mCost.setText("¥" + cost);
        return this;
    }

    public VipPayDialog setPayListener(OnPayListenter payListener) {
        this.onPayListenter = payListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (onPayListenter != null) {
            onPayListenter.onPay(mType);
        }
        // The dialog closes even when no listener is set.
        dismiss();
    }

    public interface OnPayListenter {
        void onPay(int type);
    }
}
