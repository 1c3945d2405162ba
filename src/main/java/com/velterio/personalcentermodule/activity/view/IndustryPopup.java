/*
 * A popup that asks for one or more industry categories from a three-column grid of beans. When
 * the user completes, it joins the info codes and IDs of the selected beans into two
 * comma-separated strings and hands them to the listener. onCompleteClick reads the selection only
 * from the isSelect flag of the beans in the list that was also given to the adapter. That list is
 * the state shared by the grid and the result.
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
import com.velterio.personalcentermodule.activity.adapter.IndustryRecycleAdapter;

import java.util.List;

public class IndustryPopup extends BasePopup {
    private setIndustryCompleteSelectListenter mIndustryCompleteSelectListenter = null;
    private Activity mActivity;
    private View mRootView;
    private RecyclerView mRlv;
    /**
     * Kept so that onCompleteClick scans the same bean objects that the grid displays.
     */
    private List<IndustryJobBean> list = null;


    public IndustryPopup(Activity mActivity,setIndustryCompleteSelectListenter mIndustryCompleteSelectListenter, List<IndustryJobBean> list) {
        super(mActivity);
        this.mActivity = mActivity;
        // Inflated before initView runs, because initView looks up the RecyclerView inside this
        // view.
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.pp_industry, null);
        this.mIndustryCompleteSelectListenter = mIndustryCompleteSelectListenter;
        this.list = list;
        initView(list);

    }

    private void initView(List<IndustryJobBean> list) {
        setTitleAndDes("请告诉我们您的行业类目(多选）", "以便我们为您提供更符合需要的素材和功能");
        mRlv = mRootView.findViewById(R.id.rlv_industry);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        // Auto-measure lets the grid size itself to its rows inside the popup content.
        gridLayoutManager.setAutoMeasureEnabled(true);
        IndustryRecycleAdapter adapter = new IndustryRecycleAdapter(mActivity, list);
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
        // If no listener was given, completing does nothing.
        if (mIndustryCompleteSelectListenter != null) {

            StringBuffer infoCode = new StringBuffer();
            StringBuffer id = new StringBuffer();
            boolean hasSelection = false;

            // For example, selecting beans with codes A and C and IDs 3 and 7 builds "A,C," and
            // "3,7,", which are sent as "A,C" and "3,7".
            for (IndustryJobBean bean : list) {
                if (bean.isSelect()) {
                    infoCode.append(bean.getInfoCode() + ",");
                    id.append(bean.getID() + ",");
                    hasSelection = true;
                }
            }

            // hasSelection is set only when something was appended, so the trailing-comma cut never
            // runs on an empty buffer. With no selection, both values are empty strings.
            if (hasSelection) {
                // drop the trailing comma
                String catelevelcode = infoCode.toString().substring(0, infoCode.toString().length() - 1);
                String mCategoryId = id.toString().substring(0, id.toString().length() - 1);
                mIndustryCompleteSelectListenter.onIndustryCompleteSelect(catelevelcode, mCategoryId);
            } else {
                mIndustryCompleteSelectListenter.onIndustryCompleteSelect("", "");
            }
        }
    }

    public interface setIndustryCompleteSelectListenter {
        void onIndustryCompleteSelect(String catelevelcode, String id);
    }
}
