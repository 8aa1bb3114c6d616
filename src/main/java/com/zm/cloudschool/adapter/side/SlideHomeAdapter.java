/*
 * Binds HomeSubjectInfoBean items to cells built from item_side_home_subject, loading each item's
 * image URL with GlideUtil and setting its title as the cell's label.
 */
package com.zm.cloudschool.adapter.side;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.home.HomeSubjectInfoBean;
import com.zm.cloudschool.utils.GlideUtil;

import java.util.List;

/**
 * 形态学实验中心的学科模块，每格显示图片和名称
 */
public class SlideHomeAdapter extends BaseQuickAdapter<HomeSubjectInfoBean, BaseViewHolder> {

    public SlideHomeAdapter(List<HomeSubjectInfoBean> data) {
        super(R.layout.item_side_home_subject, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeSubjectInfoBean item) {
        // Null items are skipped, so a recycled cell keeps the image and text it last showed.
        if (item == null) return;
        ImageView mIvSubject = helper.getView(R.id.mIvSubject);
        // Unlike the image-list adapter, the URL goes to GlideUtil unchanged, without
        // FixUtil.fixUrl.
        GlideUtil.loadImage(getContext(), item.getImgUrl(), mIvSubject);
        helper.setText(R.id.mTvSubjectName, item.getTitle());
    }
}
