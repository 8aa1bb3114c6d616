/*
 * Binds course comments into list rows showing author, optional title, HTML content, time, a like
 * toggle and a reply icon, and nests each comment's replies in a child adapter of the same class.
 * Clicks are not handled here but forwarded to a CourseCommentCallback together with the adapter's
 * refTable. The setters configure the adapter before binding, and the callback must be set for
 * likes and replies to do anything. Each bound comment gets its reply permission written into the
 * bean, and that flag is what the nested reply adapter inherits.
 */
package com.zm.cloudschool.adapter.cloudclassroom;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.cloudclassroom.CourseCommentNewBean;
import com.zm.cloudschool.utils.GlideUtil;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;

import java.util.List;

public class CourseCommentAdapter extends BaseQuickAdapter<CourseCommentNewBean, BaseViewHolder> {

    /**
     * Receives like and reply events; when null, taps on the like area, the content and the reply
     * icon are ignored.
     */
    private CourseCommentCallback commentCallback;
    private boolean isTeacherDaYi;
    private boolean isChildComment;
    /**
     * Passed to the callback with every event from this adapter; nested reply adapters always use
     * "comment".
     */
    private String refTable = "comment";
    private boolean isNotice;
    private boolean canComment;//是否可回复

    public CourseCommentAdapter() {
        super(R.layout.item_course_comment);
    }

    public CourseCommentAdapter(List<CourseCommentNewBean> data) {
        super(R.layout.item_course_comment, data);
    }

    public void setTeacherDaYi(boolean teacherDaYi) {
        isTeacherDaYi = teacherDaYi;
    }

    public void setChildComment(boolean childComment) {
        isChildComment = childComment;
    }


    public void setRefTable(String refTable) {
        this.refTable = refTable;
    }

    public void setNotice(boolean notice) {
        isNotice = notice;
    }

    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }


    @Override
    protected void convert(BaseViewHolder holder, CourseCommentNewBean bean) {
        if (bean == null) return;
        LinearLayout llContentArea = holder.getView(R.id.ll_content_area);
        ImageView ivCommentHead = holder.getView(R.id.iv_comment_head);
        ImageView ivComment = holder.getView(R.id.iv_comment);
        LinearLayout ll_dianZan = holder.getView(R.id.ll_dianzan);
        ImageView iv_dianZan = holder.getView(R.id.iv_dianzan);
        TextView tv_dianZan_cont = holder.getView(R.id.tv_dianzan_count);
        TextView tvCommentTitle = holder.getView(R.id.tv_comment_title);
        GlideUtil.setImageWithUrl(getContext(), bean.getUser().getHeadportraitPath(), ivCommentHead);

        //设置用户名称
        if ("comment".equals(bean.getRefTable())) {
            holder.setText(R.id.tv_username, bean.getUser().getName() + " 回复 " + bean.getRefUserName());
        } else {
            holder.setText(R.id.tv_username, bean.getUser().getName());
        }

        // 通知才显示标题
        if (isNotice) {
            tvCommentTitle.setVisibility(View.VISIBLE);
            tvCommentTitle.setText(bean.getTitle());
        } else {
            tvCommentTitle.setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_comment_content, ZMStringUtil.getHtmlText(bean.getContent()));
        holder.setText(R.id.tv_time, bean.getCreateTime());

        //设置点赞内容
        if (bean.getUserCollect() == 1) {   // 已点赞
            iv_dianZan.setImageResource(R.mipmap.icon_thumps_up);
            tv_dianZan_cont.setTextColor(getContext().getResources().getColor(R.color.bg_FFAA35));
        } else { // 未点赞
            iv_dianZan.setImageResource(R.mipmap.icon_thumps_down);
            tv_dianZan_cont.setTextColor(getContext().getResources().getColor(R.color.text_999999));
        }
        // Concatenated with an empty string because setText given a bare int would read it as a
        // string resource id.
        tv_dianZan_cont.setText(bean.getLikeCount() + "");
        // The callback is told first, then the row flips its own state without rebinding: liked
        // with 5 likes becomes unliked with 4, and unliked with 5 becomes liked with 6. Nothing
        // changes if no callback is set.
        ll_dianZan.setOnClickListener(v -> {
            //点赞
            if (commentCallback != null) {
                commentCallback.onDianZan(bean, refTable);
                if (bean.getUserCollect() == 1) {   // 已点赞
                    bean.setUserCollect(0);
                    bean.setLikeCount(bean.getLikeCount() - 1);
                    iv_dianZan.setImageResource(R.mipmap.icon_thumps_down);
                    tv_dianZan_cont.setTextColor(getContext().getResources().getColor(R.color.text_999999));
                } else { // 未点赞
                    bean.setUserCollect(1);
                    bean.setLikeCount(bean.getLikeCount() + 1);
                    iv_dianZan.setImageResource(R.mipmap.icon_thumps_up);
                    tv_dianZan_cont.setTextColor(getContext().getResources().getColor(R.color.bg_FFAA35));
                }
                tv_dianZan_cont.setText(bean.getLikeCount() + "");
            }
        });

        //教师答疑的顶层评论
        if (isTeacherDaYi && !isChildComment) {
            if (UserInfoManager.getInstance().getUserId() == bean.getUser().getUserid()) {
                //自己 有权限
                ivComment.setVisibility(View.VISIBLE);
                bean.setCanComment(true);
            } else if (UserInfoManager.isTeacher()){
                //是老师
                //有权限
                ivComment.setVisibility(View.VISIBLE);
                bean.setCanComment(true);
            }else {
                //无权限
                ivComment.setVisibility(View.GONE);
                bean.setCanComment(false);
            }
        } else {
            ivComment.setVisibility(canComment ? View.VISIBLE : View.GONE);
            bean.setCanComment(canComment);
        }

        // Tapping the content area and tapping the reply icon both open a reply, checked against
        // the flag just stored on the bean.
        llContentArea.setOnClickListener(v -> {
            if (bean.isCanComment() && commentCallback != null) {
                //回复
                commentCallback.onComment(bean, refTable);
            }
        });

        ivComment.setOnClickListener(v -> {
            if (bean.isCanComment() && commentCallback != null) {
                //回复
                commentCallback.onComment(bean, refTable);
            }
        });

        //子评论
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        // The nested list gets a new adapter on every bind, and its reply permission is this
        // comment's stored flag.
        if (Utils.isNotEmptyList(bean.getCommentChilds())) {
            recyclerView.setVisibility(View.VISIBLE);
            initAdapter(recyclerView, bean.getCommentChilds(), commentCallback, bean.isCanComment());
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the reply adapter, hands it this adapter's callback and teacher Q&A mode, and marks
     * it as a child list so its rows skip the top-level permission check and use canComment
     * instead.
     */
    private void initAdapter(RecyclerView recyclerView, List<CourseCommentNewBean> list, CourseCommentCallback callBack, boolean canComment) {
        CourseCommentAdapter adapter = new CourseCommentAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.addData(list);
        adapter.setCallback(callBack);
        adapter.setRefTable("comment");
        adapter.setTeacherDaYi(isTeacherDaYi);
        adapter.setChildComment(true);
        adapter.setCanComment(canComment);
        // Uses this outer adapter's callback with the replies' "comment". position indexes the list
        // passed in, so it must match the child adapter's rows.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (!canComment) return;
            if (Utils.isNotEmptyList(list)) {
                CourseCommentNewBean bean = list.get(position);
                if (commentCallback != null) {
                    //回复
                    commentCallback.onComment(bean, "comment");
                }
            }
        });
    }

    public void setCallback(CourseCommentCallback callback) {
        commentCallback = callback;
    }

    /**
     * refTable is the value the adapter was configured with, or "comment" for events coming from
     * nested replies.
     */
    public interface CourseCommentCallback {

        void onComment(CourseCommentNewBean bean, String refTable); // 回复

        void onDianZan(CourseCommentNewBean bean, String refTable);  // 点赞
    }

}
