/*
 * Bottom-sheet popup: a shared frame with a title, a description, close and use buttons and an
 * outside area is inflated once. The subclass view is placed in that frame's container after the
 * first layout pass, and the frame then slides and fades in. Every dismiss goes through an exit
 * animation, and the real PopupWindow dismiss happens only when that animation ends. The activity
 * status bar is recoloured when the enter animation ends and restored when the exit animation
 * starts. Subclasses supply the content view and react to the use button through onCompleteClick.
 */
package com.velterio.commonlibrary.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.velterio.commonlibrary.R;

public abstract class BasePopup extends PopupWindow implements View.OnClickListener {
    private final View mRootView;
    /**
     * Kept for the window manager, resources and status bar calls made after construction.
     */
    private Activity mActivity;
    private TextView mTitle;
    private TextView mDes;


    public BasePopup(Activity context) {
        super(context);

        //填充布局到pop中
        mRootView = View.inflate(context, R.layout.pp_base, null);
        mActivity = context;
        setContentView(mRootView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Window animation is turned off because enterAnimator and exitAnimator do the motion.
        setAnimationStyle(0);

        //onGlobalLayoutListener是ViewTree的内部类定义了视图树在布局时（即开始draw之前）要执行的一些回调。performTraversals的时候如果有对Layout就会回调。
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback, so the content is added and the enter animation
                // started only once, even though adding the view causes another layout.
                mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                FrameLayout container = mRootView.findViewById(R.id.container);
                WindowManager manager = mActivity.getWindowManager();
                // Content height is 60% of the display height, truncated: a 2000 px display gives
                // 1200 px.
                int height = (int) (manager.getDefaultDisplay().getHeight() * 0.6);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                container.addView(getContentView(), params);
                enterAnimator();
            }
        });
        mTitle = mRootView.findViewById(R.id.tv_title);
        mDes = mRootView.findViewById(R.id.tv_des);
        initListener();
    }

    private void initListener() {
        mRootView.findViewById(R.id.outside).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_close).setOnClickListener(this);
        mRootView.findViewById(R.id.use_btn).setOnClickListener(this);
    }

    /**
     * 进入动画
     */
    private void enterAnimator() {
        ObjectAnimator backgroundAnimator = ObjectAnimator.ofFloat(mRootView, "alpha", 0f, 1f);
        // The root height is known here because this runs after layout. The frame starts one full
        // height below its resting place and rises to 0 while fading in over 400 ms.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(mRootView, "translationY", mRootView.getHeight(), 0);
        AnimatorSet enterAnimatorSet = new AnimatorSet();
        enterAnimatorSet.setDuration(400);
        enterAnimatorSet.playTogether(backgroundAnimator, translationAnimator);
        enterAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());//动画效果

        enterAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                //弹窗显示后将状态栏设为灰色
                int color = Color.parseColor("#707070");
                BarUtils.setStatusBarColor(mActivity, color,false);
            }
            @Override
            public void onAnimationCancel(Animator animation) {

            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        enterAnimatorSet.start();
    }

    @Override
    public void dismiss() {
        // Does not close the window directly. The exit animation calls the PopupWindow dismiss
        // when it ends, so clicks and outside callers all animate out.
        exitAnimator();
    }

    /**
     * 退出动画
     */
    private void exitAnimator() {
        ObjectAnimator backgroundAnimator = ObjectAnimator.ofFloat(mRootView, "alpha", 1f, 0f);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(mRootView, "translationY", 0, mRootView.getHeight());
        AnimatorSet exitAnimatorSet = new AnimatorSet();
        exitAnimatorSet.setDuration(300);
        exitAnimatorSet.playTogether(backgroundAnimator, translationAnimator);
        exitAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        exitAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                //恢复状态栏颜色
                int color = mActivity.getResources().getColor(R.color.colorF7);
                BarUtils.setStatusBarColor(mActivity, color);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The qualified super call reaches PopupWindow.dismiss; calling dismiss() here
                // would start another exit animation instead.
                BasePopup.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        exitAnimatorSet.start();
    }

    @Override
    public void onClick(View view) {
        // The outside area, close icon and use button all land here. Only the use button reports
        // completion, and any of them closes the popup.
        if (view.getId() == R.id.use_btn) {
            onCompleteClick();
        }
        dismiss();
    }

    @Override
    public abstract View getContentView();


    protected void setTitleAndDes(String title, String des) {
        // Fills the header views looked up in the constructor, so it can be called at any time
        // after construction.
        mTitle.setText(title);
        mDes.setText(des);
    }

    /**
     * Runs before the exit animation starts when the use button is clicked.
     */
    public abstract void onCompleteClick();
}
