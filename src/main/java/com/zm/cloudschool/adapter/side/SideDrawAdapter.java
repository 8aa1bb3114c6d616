/*
 * Binds a list of SlideDrawBean items to a RecyclerView, one image per row: each row inflates
 * item_side_draw, passes the item's path through FixUtil.fixUrl and loads the result into the
 * row's ImageView with GlideUtil.
 */
package com.zm.cloudschool.adapter.side;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.home.SlideDrawBean;
import com.zm.cloudschool.utils.FixUtil;
import com.zm.cloudschool.utils.GlideUtil;

import java.util.List;

/**
 * 影像资料列表，每行一张图片
 */
public class SideDrawAdapter extends BaseQuickAdapter<SlideDrawBean, BaseViewHolder> {

    public SideDrawAdapter(List<SlideDrawBean> data) {
        super(R.layout.item_side_draw, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SlideDrawBean item) {
        // A null entry is skipped, so a recycled row keeps whatever image it showed before.
        if (item == null) return;
        ImageView mIvDraw = helper.getView(R.id.mIvDraw);
        GlideUtil.loadImage(getContext(), FixUtil.fixUrl(item.getPath()), mIvDraw);
    }
}
