/*
 * Binds slide entries into rows that show a type tag and the slide name; null items are skipped.
 */
package com.zm.cloudschool.adapter.cloudclassroom;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.home.SlideBean;

import java.util.List;

public class CourseSampleAdapter extends BaseQuickAdapter<SlideBean, BaseViewHolder> {

    public CourseSampleAdapter(List<SlideBean> data) {
        super(R.layout.item_course_sample, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SlideBean item) {
        if (item == null) return;
        // The tag text comes from getTypeName and the row title from getSlideName; no click
        // handling is set here.
        TextView tvSampleTag = helper.getView(R.id.tv_sample_tag);
        tvSampleTag.setText(item.getTypeName());
        helper.setText(R.id.tv_sample_name, item.getSlideName());
    }
}
