/*
 * A popup that asks for the user's main occupation from a three-column grid of the same bean type
 * the industry popup uses. On completion it reports the info codes and IDs of every selected bean
 * as two comma-separated strings. Selection is read only from each bean's isSelect flag in the
 * list that was also handed to the adapter. The caller's list therefore carries the state between
 * the grid and the result.
 */
package com.velterio.personalcentermodule.activity.view;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.velterio.commonlibrary.view.BasePopup;
import com.velterio.dataservicelibrary.bean.IndustryJobBean;
import com.velterio.personalcentermodule.R;
import com.velterio.personalcentermodule.activity.adapter.JobRecycleAdapter;

import java.util.List;

public class JobPopup extends BasePopup {
    private setJobCompleteSelectListenter mJobCompleteSelectListenter = null;
    private Activity mActivity;
    private View mRootView;
    private RecyclerView mRlv;
    private List<IndustryJobBean> list = null;


    public JobPopup(Activity mActivity, setJobCompleteSelectListenter mJobCompleteSelectListenter, List<IndustryJobBean> list) {
        super(mActivity);
        this.mActivity = mActivity;
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.pp_job, null);
        this.mJobCompleteSelectListenter = mJobCompleteSelectListenter;
        // initView uses its parameter, not the field, so setting the field afterwards works.
        // onCompleteClick needs the field, and it is set before the constructor returns.
        initView(list);
        this.list = list;

    }

    private void initView(List<IndustryJobBean> list) {
        setTitleAndDes("请问您当前最主要的职业是", "以便我们为您提供更符合需要的素材和功能");
        mRlv = mRootView.findViewById(R.id.rlv_job);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        gridLayoutManager.setAutoMeasureEnabled(true);
        JobRecycleAdapter adapter = new JobRecycleAdapter(mActivity, list);
        adapter.initCheckCount();
        mRlv.setHasFixedSize(true);
        mRlv.setLayoutManager(gridLayoutManager);
        mRlv.setAdapter(adapter);

    }

    @Override
    public View getContentView() {
        return mRootView;
    }

    @Override
    public void onCompleteClick() {
        // If no listener was given, completing is ignored.
        if (mJobCompleteSelectListenter != null) {

            StringBuffer infoCode = new StringBuffer();
            StringBuffer id = new StringBuffer();
            boolean hasSelection = false;

            // For example, two selected beans with codes X and Y and IDs 1 and 2 build "X,Y," and
            // "1,2,".
            for (IndustryJobBean bean : list) {
                if (bean.isSelect()) {
                    infoCode.append(bean.getInfoCode() + ",");
                    id.append(bean.getID() + ",");
                    hasSelection = true;
                }
            }

            // This is true only when at least one bean was appended, so the substring that cuts
            // the last character never sees an empty buffer. With nothing selected, the listener
            // gets two empty strings.
            if (hasSelection) {
                // drop the trailing comma
                String catelevelcode = infoCode.toString().substring(0, infoCode.toString().length() - 1);
                String mCategoryId = id.toString().substring(0, id.toString().length() - 1);
                mJobCompleteSelectListenter.onJobCompleteSelect(catelevelcode, mCategoryId);
            } else {
                mJobCompleteSelectListenter.onJobCompleteSelect("", "");
            }
        }
    }

    public interface setJobCompleteSelectListenter {
        void onJobCompleteSelect(String catelevelcode, String id);
    }
}
