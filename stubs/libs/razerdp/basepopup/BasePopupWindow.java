// Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow), which no registry serves; written from
// the app's callers. The constructor asks the subclass for its content view (onCreateContentView);
// showPopupWindow() shows it in a real PopupWindow over the host activity, full screen with a dimmed
// backdrop, the content placed at the popup gravity. A tap on the backdrop or the back key dismisses it.
// dismiss() plays the dismiss animation and closes when it ends (under Robolectric: idle the main looper
// for the animation's duration); the OnDismissListener runs once the window is closed.
// A popup built with a non-activity context shows over the activity that is resumed at that moment.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.util.Map;

public abstract class BasePopupWindow {

    private final Context mContext;
    private final View mContentView;
    private int mPopupGravity = Gravity.CENTER;
    private PopupWindow mPopupWindow;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private boolean mDismissing;
    private boolean mOutSideDismiss = true;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BasePopupWindow(Context context) {
        mContext = context;
        mContentView = onCreateContentView();
    }

    public abstract View onCreateContentView();

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    public Context getContext() {
        return mContext;
    }

    public View getContentView() {
        return mContentView;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return mContentView == null ? null : (T) mContentView.findViewById(id);
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        mPopupGravity = gravity;
        return this;
    }

    /** Whether a tap on the backdrop dismisses the popup (default true). */
    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        mOutSideDismiss = outSideDismiss;
        return this;
    }

    public BasePopupWindow setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    /** Slides by fractions of the content's own height (1 = one full height down) over the duration in ms. */
    protected Animation getTranslateVerticalAnimation(float fromY, float toY, int duration) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        return animation;
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing() && !mDismissing;
    }

    public void showPopupWindow() {
        if (isShowing() || mContentView == null) return;
        Activity activity = findActivity(mContext);
        if (activity == null || activity.isFinishing()) {
            Log.w("BasePopupWindow", "no activity to show the popup over");
            return;
        }
        FrameLayout backdrop = new FrameLayout(activity);
        backdrop.setBackgroundColor(Color.parseColor("#80000000"));
        backdrop.setOnClickListener(v -> {
            if (mOutSideDismiss) dismiss();
        });
        if (mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        FrameLayout.LayoutParams params = mContentView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) mContentView.getLayoutParams())
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = mPopupGravity;
        mContentView.setClickable(true); // taps on the content don't reach the backdrop
        backdrop.addView(mContentView, params);

        mPopupWindow = new PopupWindow(backdrop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(() -> {
            mDismissing = false;
            backdrop.removeView(mContentView);
            if (mOnDismissListener != null) mOnDismissListener.onDismiss();
        });
        mDismissing = false;
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        Animation show = onCreateShowAnimation();
        if (show != null) mContentView.startAnimation(show);
    }

    public void dismiss() {
        if (!isShowing()) return;
        mDismissing = true;
        final PopupWindow window = mPopupWindow;
        Animation animation = onCreateDismissAnimation();
        if (animation == null) {
            window.dismiss();
            return;
        }
        animation.setFillAfter(true);
        mContentView.startAnimation(animation);
        mHandler.postDelayed(() -> {
            mContentView.clearAnimation();
            if (window.isShowing()) window.dismiss();
        }, animation.getDuration());
    }

    /** Called when the popup has closed. */
    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return resumedActivity();
    }

    /** The resumed activity of this process, read from the ActivityThread's records. */
    private static Activity resumedActivity() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Activity last = null;
            for (Object record : ((Map<?, ?>) activitiesField.get(thread)).values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (activity == null || activity.isFinishing()) continue;
                Field pausedField = record.getClass().getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) return activity;
                last = activity;
            }
            return last;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w("BasePopupWindow", "cannot find the resumed activity", e);
            return null;
        }
    }
}
