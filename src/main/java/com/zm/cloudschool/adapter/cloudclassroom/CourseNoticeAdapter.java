/*
 * Binds course notices into list rows with headline, HTML-rendered content and notice time.
 */
package com.zm.cloudschool.adapter.cloudclassroom;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.cloudclassroom.NoticeBean;
import com.zm.cloudschool.manage.VersionControlManage;
import com.zm.cloudschool.utils.ZMStringUtil;

import java.util.List;

public class CourseNoticeAdapter extends BaseQuickAdapter<NoticeBean, BaseViewHolder> {

    public CourseNoticeAdapter(List<NoticeBean> data) {
        super(R.layout.item_course_notice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeBean item) {
        if (item == null) return;
        helper.setText(R.id.tv_notice_title, item.getHeadline());
        helper.setText(R.id.tv_notice_content, ZMStringUtil.getHtmlText(item.getContent()));
        helper.setText(R.id.tv_notice_time, item.getNoticeTime());
        // When the version-control manager reports the current version as under audit, the
        // tv_click_detail view is hidden; otherwise this bind leaves its visibility unchanged.
        if (VersionControlManage.getInstance().isHuaweiCurrVersionAuditing()) {
            helper.setGone(R.id.tv_click_detail, true);
        }
    }
}
