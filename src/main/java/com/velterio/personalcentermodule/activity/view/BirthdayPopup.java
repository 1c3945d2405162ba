/*
 * Date popup built on BasePopup, which supplies the title, the description and the completion
 * action. The constructor fills the picker with the given date and caps it at today. When
 * completion is clicked, onCompleteClick reads the picker and passes the date to the listener as
 * text.
 */
package com.velterio.personalcentermodule.activity.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.velterio.commonlibrary.view.BasePopup;
import com.velterio.personalcentermodule.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Birthday picker. It opens at the given date and reports the chosen one as "yyyy-MM-dd".
 */
public class BirthdayPopup extends BasePopup {
    private setBirthdayCompleteSelectListenter mSetBirthdayCompleteSelectListenter = null;
    private View mRootView;
    private DatePicker mDatePicker;

    public BirthdayPopup(Activity mActivity, setBirthdayCompleteSelectListenter mSetBirthdayCompleteSelectListenter, Date date) {
        super(mActivity);
        this.mSetBirthdayCompleteSelectListenter = mSetBirthdayCompleteSelectListenter;
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.pp_birthday, null);
        setTitleAndDes("请选择您的生日", "以便我们为您提供更符合需要的素材和功能");
        mDatePicker = mRootView.findViewById(R.id.date_picker);
        Calendar calendar = Calendar.getInstance();
        // The date is split into fields through Calendar, so it must not be null.
        calendar.setTime(date);
        // Dates after now cannot be picked.
        mDatePicker.setMaxDate(System.currentTimeMillis());
        // Calendar and DatePicker both count months from 0, so the month passes straight through.
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public View getContentView() {
        return mRootView;
    }

    @Override
    public void onCompleteClick() {
        if (mSetBirthdayCompleteSelectListenter != null) {
            // Zero-padded fields with the month moved to count from 1. Example: 5 March 1990
            // becomes "1990-03-05". Nothing is reported when no listener was given.
            mSetBirthdayCompleteSelectListenter.onBirthdayCompleteSelect(String.format(Locale.CHINA, "%04d-%02d-%02d",
                    mDatePicker.getYear(), mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth()));
        }
    }

    public interface setBirthdayCompleteSelectListenter {
        void onBirthdayCompleteSelect(String selectStr);
    }
}
