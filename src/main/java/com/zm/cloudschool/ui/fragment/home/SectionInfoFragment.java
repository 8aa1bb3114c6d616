/*
 * Shows a slide's properties from the SideDetailBean passed in the arguments under "data";
 * initView binds five TextViews and fills them once through setViewData.
 */
package com.zm.cloudschool.ui.fragment.home;

import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.home.SideDetailBean;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;

public class SectionInfoFragment extends BaseLazyFragment {

    private TextView mTvSize;
    private TextView mTvBl;
    private TextView mTvRs;
    private TextView mTvQc;
    private TextView mTvMs;


    private SideDetailBean sideDetailBean;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_section_detail;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {
        sideDetailBean = (SideDetailBean) getArguments().get("data");

        mTvSize = (TextView) mView.findViewById(R.id.mTvSize);
        mTvBl = (TextView) mView.findViewById(R.id.mTvBl);
        mTvRs = (TextView) mView.findViewById(R.id.mTvRs);
        mTvQc = (TextView) mView.findViewById(R.id.mTvQc);
        mTvMs = (TextView) mView.findViewById(R.id.mTvMs);
        setViewData(sideDetailBean);
    }

    /**
     * 赋值
     * @param s
     */
    private void setViewData(SideDetailBean s) {
        // A null bean leaves all five fields at their layout defaults.
        if (s==null) {
            return;
        }
        // Rate gets an "X" suffix and size is width "x" height; for example, rate 40, width 1920
        // and height 1080 give "40X" and "1920x1080".
        mTvBl.setText(s.getRate()+"X");
        mTvSize.setText(s.getWidth() + "x" + s.getHeight());
        mTvRs.setText(s.getRanse());
        mTvQc.setText(s.getQc());
        mTvMs.setText(s.getSlideremark());
    }
}
