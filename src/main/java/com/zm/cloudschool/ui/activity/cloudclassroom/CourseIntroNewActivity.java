/*
 * Shows one course's detail screen: a header with cover, teacher and dates, then the course
 * introduction, an expandable chapter outline, and a paged list of comments with replies and
 * likes. initView binds views and listeners, and initData starts the course-detail and outline
 * requests. The detail response replaces courseUuid, then triggers the first comment page and the
 * collect-count lookup, which both key on that uuid. A scroll listener and the tab taps use the
 * same measured section heights, so scrolling and tapping agree on which tab is active. When
 * VersionControlManage reports Huawei auditing, the tab bars and the whole comment section stay
 * hidden and no comments are requested.
 */
package com.zm.cloudschool.ui.activity.cloudclassroom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.willy.ratingbar.ScaleRatingBar;
import com.zm.cloudschool.R;
import com.zm.cloudschool.adapter.cloudclassroom.CourseIntroOutlineExListViewAdapter;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.common.EventCenter;
import com.zm.cloudschool.entity.cloudclassroom.ChapterAndCoursewareBean;
import com.zm.cloudschool.entity.cloudclassroom.CourseCommentBean;
import com.zm.cloudschool.entity.cloudclassroom.CourseDetailBean;
import com.zm.cloudschool.event.CollectEvent;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.manage.VersionControlManage;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.GlideUtil;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.TimeUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程介绍
 */
public class CourseIntroNewActivity extends BaseActivity {

    /**
     * Overlay bar at the top of the screen; its measured height is subtracted from every section
     * offset so a section's top lands just below the bar. It is assigned after the scroll listener
     * is registered and read only when a scroll happens.
     */
    private View navBar;
    private ConstraintLayout headerLayout;
    private ImageView bgImg;
    private ImageView coveImgView;

    private TextView nameTV;
    private TextView subNameTV;
    private TextView tvCourseTime;
    private TextView tvBottomBtn;
    /**
     * Cast to LinearLayout when tags are added, so the layout must provide a LinearLayout for
     * R.id.tagLinearLayout.
     */
    private View headerTagLayout;

    /**
     * In-content tab bar (intro, outline, comments) that scrolls with the page.
     */
    private View funcTagLayout;
    /**
     * Copy of the tab bar that becomes visible once the header is scrolled under the nav bar; both
     * copies always get the same click handlers and highlight state.
     */
    private View stickFuncTagLayout;

    private View introLayout;
    private TextView introTV;
    private TextView goalTV;
    private TextView outlineTV;

    private View muluLayout;
    private ExpandableListView outlineExListView;
    private CourseIntroOutlineExListViewAdapter outlineExListViewAdapter;

    private View commentLayout;
    private View commentNoDataView;
    private TextView tvCommentTab;
    private TextView tvCommentTab2;
    private TextView scoreTV;
    private ScaleRatingBar starView;
    private RecyclerView mCommentRcv;
    private CommonAdapter mCommentAdapter;
    /**
     * Backing list handed to mCommentAdapter; each loaded page is appended to it, and only the
     * refresh_course_comment event clears it.
     */
    private final List<CourseCommentBean.ListBean> mCommentBeanList = new ArrayList<>();

    /**
     * Starts as the intent extra but is overwritten by the uuid in the course-detail response;
     * used as refTableId for comments, resId for collecting, and the study-now body.
     */
    private String courseUuid;
    /**
     * Defaults to 0 when the extra is absent; course details and the outline are requested by this
     * id, not by the uuid.
     */
    private int courseId;
    /**
     * startActivity below does not put this extra, so launches through it always leave the study
     * button visible.
     */
    private boolean hideEnterBtn;
    private final List<ChapterAndCoursewareBean> outLineArr = new ArrayList<>();
    private CourseDetailBean mCourseDetailBean;
    /**
     * Zero means the course is not collected; the scroll listener swaps the star icon only while
     * this is zero, so a yellow collected star is never replaced by scrolling.
     */
    private int courseCollectCount = 0;
    /**
     * One-based page index for comment paging; it is raised before a load-more request and lowered
     * again if that request fails.
     */
    private int currentCommentPage = 1;
    /**
     * Counts top-level comments plus their replies, for the tab titles only.
     */
    private int commentCount;
    private NestedScrollView scrollView;
    private SmartRefreshLayout commentRefresh;

    /**
     * Puts the "id" and "uuid" extras that getIntentValue reads back.
     */
    public static void startActivity(Activity activity, String uuid, int courseId) {
        Intent intent = new Intent(activity, CourseIntroNewActivity.class);
        intent.putExtra("id", courseId);
        intent.putExtra("uuid", uuid);
        activity.startActivity(intent);
    }


    /**
     * Must run before any request is built, which is why initView calls it first.
     */
    private void getIntentValue() {
        courseUuid = getIntent().getStringExtra("uuid");
        courseId = getIntent().getIntExtra("id", 0);
        hideEnterBtn = getIntent().getBooleanExtra("hideEnterBtn", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloudcourse;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        getIntentValue();
        // Sends the study-now request without waiting for its result (all callbacks are empty) and
        // opens the study screen at once.
        mContentView.findViewById(R.id.studyNowTV).setOnClickListener(v -> {
            startStudyNow();
            CourseStudyedActivity.startActivity(CourseIntroNewActivity.this, courseUuid, courseId);
        });

        // Hides the whole bottom study bar, not only the button, when hideEnterBtn is set.
        mContentView.findViewById(R.id.studyNowLayout).setVisibility(hideEnterBtn ? View.GONE : View.VISIBLE);

        baseIvLeft.setImageResource(R.mipmap.icon_back_white);
        baseIvLeft.setOnClickListener(view -> finish());

        // The right nav icon is the collect star; tapping it toggles the collection on the server.
        baseIvRight.setImageResource(R.mipmap.icon_star_bai);
        baseIvRight.setVisibility(View.VISIBLE);
        // 11dp padding shrinks the star inside its touch area.
        int padding = ScreenUtils.dip2px(mContext, 11);
        baseIvRight.setPadding(padding, padding, padding, padding);
        baseIvRight.setOnClickListener(view -> loadCollPost());


        // Comment paging lives on this refresh layout; it must be found before initCommenView,
        // which configures it.
        commentRefresh = mContentView.findViewById(R.id.refresh);
        scrollView = mContentView.findViewById(R.id.scrollView);
        // Recomputes the section boundaries from measured heights on every scroll. Example: header
        // 600, nav 150, intro 800, outline 1000 px gives an opaque bar from scrollY 450, the
        // outline tab from 1250 and the comments tab from 2250.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 顶部高度
                int navHeight = navBar.getMeasuredHeight();
                int headerHeight = headerLayout.getMeasuredHeight();
                int introHeight = introLayout.getMeasuredHeight();
                int muluHeight = muluLayout.getMeasuredHeight();
                // 导航条的联动
                if (scrollY >= headerHeight - navHeight) {
                    stickFuncTagLayout.setVisibility(View.VISIBLE);
                    navBar.setBackgroundColor(Color.WHITE);
                    baseIvLeft.setImageResource(R.mipmap.icon_back);
                    baseTvTitle.setText(mCourseDetailBean != null && ZMStringUtil.isNotEmpty(mCourseDetailBean.getName()) ? mCourseDetailBean.getName() : "");
                    // The white or gray star applies only while not collected; the yellow
                    // collected star set by loadCourseCollectCount stays as it is.
                    if (courseCollectCount == 0) {
                        baseIvRight.setImageResource(R.mipmap.icon_star_gray);
                    }
                } else {
                    stickFuncTagLayout.setVisibility(View.GONE);
                    navBar.setBackgroundColor(Color.parseColor("#00000000"));
                    baseIvLeft.setImageResource(R.mipmap.icon_back_white);
                    baseTvTitle.setText("");
                    if (courseCollectCount == 0) {
                        baseIvRight.setImageResource(R.mipmap.icon_star_bai);
                    }
                }

                // 功能导航栏的联动
                if (scrollY >= headerHeight + introHeight + muluHeight - navHeight) {
                    // 评论区域
                    configFuncTagViewState(funcTagLayout, 2);
                    configFuncTagViewState(stickFuncTagLayout, 2);
                } else if (scrollY >= headerHeight + introHeight - navHeight) {
                    // 课程目录
                    configFuncTagViewState(funcTagLayout, 1);
                    configFuncTagViewState(stickFuncTagLayout, 1);
                } else {
                    // 课程介绍
                    configFuncTagViewState(funcTagLayout, 0);
                    configFuncTagViewState(stickFuncTagLayout, 0);
                }
                //华为版本审核中 隐藏功能导航栏
                if(VersionControlManage.getInstance().isHuaweiCurrVersionAuditing()){
                    stickFuncTagLayout.setVisibility(View.GONE);
                    funcTagLayout.setVisibility(View.GONE);
                }
            }
        });
        navBar = mContentView.findViewById(R.id.navBar);
        // Fully transparent at first so the header image shows through until the scroll listener
        // makes the bar white.
        navBar.setBackgroundColor(Color.parseColor("#00000000"));
        View lineView = navBar.findViewById(R.id.nav_bottomline);
        lineView.setVisibility(View.INVISIBLE);

        headerLayout = mContentView.findViewById(R.id.headerLayout);
        bgImg = mContentView.findViewById(R.id.bgImg);
        coveImgView = mContentView.findViewById(R.id.coverImg);
        nameTV = mContentView.findViewById(R.id.nameTV);
        subNameTV = mContentView.findViewById(R.id.subNameTV);
        tvCourseTime = mContentView.findViewById(R.id.tv_course_time);
        tvBottomBtn = mContentView.findViewById(R.id.studyNowTV);
        headerTagLayout = mContentView.findViewById(R.id.tagLinearLayout);

        funcTagLayout = mContentView.findViewById(R.id.funcTag);
        stickFuncTagLayout = mContentView.findViewById(R.id.stickFuncTag);
        // Both bars get identical scroll targets so either can be tapped.
        configFuncTagView(funcTagLayout);
        configFuncTagView(stickFuncTagLayout);

        introLayout = mContentView.findViewById(R.id.introLayout);
        introTV = mContentView.findViewById(R.id.introTV);
        goalTV = mContentView.findViewById(R.id.goalTV);
        outlineTV = mContentView.findViewById(R.id.outlineTV);
        muluLayout = mContentView.findViewById(R.id.muluLayout);

        outlineExListView = mContentView.findViewById(R.id.outlineListView);
        // A null indicator removes the default group arrow of ExpandableListView.
        outlineExListView.setGroupIndicator(null);

        // The adapter holds outLineArr itself, so the outline request must refill this same list
        // and then notify.
        outlineExListViewAdapter = new CourseIntroOutlineExListViewAdapter(outLineArr);
        outlineExListView.setAdapter(outlineExListViewAdapter);

        // Called last because it reads funcTagLayout, stickFuncTagLayout and commentRefresh, all
        // assigned above.
        initCommenView();
    }

    /**
     * Binds the comment tab titles and the comment list, adapter and load-more listener; under
     * Huawei auditing it hides everything and returns before any of the list setup.
     */
    private void initCommenView() {
        View thirdLayout0 = funcTagLayout.findViewById(R.id.thirdLayout);
        tvCommentTab = thirdLayout0.findViewById(R.id.title3);
        View thirdLayout1 = stickFuncTagLayout.findViewById(R.id.thirdLayout);
        tvCommentTab2 = thirdLayout1.findViewById(R.id.title3);
        commentLayout = mContentView.findViewById(R.id.commentLayout);

        //华为功能过审 隐藏评论功能
        if(VersionControlManage.getInstance().isHuaweiCurrVersionAuditing()){
            commentRefresh.setEnableLoadMore(false);
            commentRefresh.setEnableRefresh(false);
            funcTagLayout.setVisibility(View.GONE);
            stickFuncTagLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            return;
        }

        mContentView.findViewById(R.id.comment_write).setOnClickListener(v -> {
            // Evaluation is allowed only after details have loaded and the user has no positive
            // score; if details are still loading, the same already-evaluated toast is shown.
            if (mCourseDetailBean != null &&
                    (mCourseDetailBean.getUserScore() == null ||
                            mCourseDetailBean.getUserScore() <= 0)) {
                Intent intent = new Intent(this, CourseEvaluationActivity.class);
                intent.putExtra("uuid", courseUuid);
                startActivity(intent);
            } else {
                ToastUtils.showShort("你已经评价过了");
            }
        });

        commentNoDataView = mContentView.findViewById(R.id.comment_nodata);
        scoreTV = mContentView.findViewById(R.id.scoreTV);
        starView = mContentView.findViewById(R.id.starView);

        mCommentRcv = mContentView.findViewById(R.id.commentRcvView);
        mCommentRcv.setNestedScrollingEnabled(false);
        mCommentRcv.setLayoutManager(new LinearLayoutManager(mContext));
        // Binds one top-level comment per row and inflates its replies beneath it; rows whose user
        // is null are left unbound.
        mCommentAdapter = new CommonAdapter<CourseCommentBean.ListBean>(mCommentBeanList, mContext, R.layout.item_cloud_course_evaluation) {
            @Override
            public void bindHolder(CommonHolder holder, CourseCommentBean.ListBean element, int position) {
                if (element.getUser() != null) {
                    holder.setText(R.id.mTvUername, element.getUser().getName());
                    if (element.getCreateTime() != null) {
                        holder.setText(R.id.mTvDate, element.getCreateTime() + "");
                    } else {
                        holder.setText(R.id.mTvDate, "");
                    }
                    holder.setText(R.id.mTvEvaluation, element.getContent());
                    TextView thumNum = holder.getView(R.id.mTvThumbsNum);
                    thumNum.setText(element.getLikeCount() + "");
                    ImageView imgAvatar = holder.getView(R.id.mIvAvatar);
                    ImageView evalaution = holder.getView(R.id.mIvEvaluation);
                    ImageView thumbs = holder.getView(R.id.mIvThumbs);
                    holder.setImgWithUrl(R.id.mIvAvatar, element.getUser().getHeadportraitPath());
                    ScaleRatingBar ratingBar = holder.getView(R.id.ratingBar);
                    ratingBar.setRating(element.getScore());

                    // userCollect 1 means the current user has liked this comment, shown with the
                    // up icon.
                    if (element.getUserCollect() == 1) {
                        thumbs.setImageResource(R.mipmap.icon_thumps_up);
                    } else {
                        thumbs.setImageResource(R.mipmap.icon_thumps_down);
                    }

                    // The bean and the row's views are passed along so a like toggle can update
                    // the count and icon in place without rebinding.
                    thumbs.setOnClickListener(v -> {
                        commentLikeWith(element.getId() + "", thumbs, thumNum, element);
                    });
                    // Position captured at bind time and sent as "index" with the reply intent.
                    int pos = holder.getPosition();
                    evalaution.setOnClickListener(v -> {
                        Intent intent = new Intent(mContext, CourseEvaluationActivity.class);
                        intent.putExtra("uuid", element.getRefTableId());
                        intent.putExtra("commentId", element.getId());
                        intent.putExtra("type", "评论");

                        Bundle bundle = new Bundle();
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("index", pos);
                        data.put("refName", element.getUser().getName());

                        bundle.putSerializable("data", data);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    });

                    LinearLayout container = holder.getView(R.id.mLnComment);
                    //移除旧的子评论视图
                    container.removeAllViews();
                    if (element.getCommentChilds() != null && element.getCommentChilds().size() > 0) {
                        for (int i = 0; i < element.getCommentChilds().size(); i++) {
                            CourseCommentBean.ListBean.CommentChildsBean childsBean = element.getCommentChilds().get(i);
                            // Inflated with no parent, then added to the container below.
                            View childCommentView = LayoutInflater.from(mContext).inflate(R.layout.item_child_comment, null);
                            TextView evaTxtView = childCommentView.findViewById(R.id.mTvUername);
                            TextView evaTxtContentView = childCommentView.findViewById(R.id.mTvEvaluation);
                            TextView evaDateView = childCommentView.findViewById(R.id.mTvDate);
                            ImageView mAatarView = childCommentView.findViewById(R.id.mIvAvatar);
                            ImageView evaluateImg = childCommentView.findViewById(R.id.mIvEvaluation);
                            String imgUrl = childsBean.getUser().getHeadportraitPath();
                            GlideUtil.setImageWithUrl(mContext, imgUrl, mAatarView);
                            String refUserName = childsBean.getRefUserName();
                            // Reply header reads "name 回复 refUserName", the replier followed by
                            // the user being answered.
                            evaTxtView.setText(childsBean.getUser().getName() + " 回复 " + refUserName);
                            evaTxtContentView.setText(childsBean.getContent());
                            evaDateView.setText(childsBean.getCreateTime());
                            container.addView(childCommentView);
                            // Copy of the loop index, since the lambda needs an effectively final
                            // value to look up the same reply when tapped.
                            int finalI = i;
                            evaluateImg.setOnClickListener(v -> {
                                Intent intent = new Intent(mContext, CourseEvaluationActivity.class);
                                intent.putExtra("uuid", element.getCommentChilds().get(finalI).getRefTableId());
                                intent.putExtra("type", "评论");
                                intent.putExtra("position", pos);
                                intent.putExtra("commentId", element.getCommentChilds().get(finalI).getId());

                                Bundle bundle = new Bundle();
                                HashMap<String, Object> data = new HashMap<>();
                                data.put("refName", element.getCommentChilds().get(finalI).getUser().getName());

                                bundle.putSerializable("data", data);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            });
                        }
                    }
                }
            }
        };

        mCommentRcv.setAdapter(mCommentAdapter);
        // The page is raised before loading; onError lowers it again so a retry asks for the same
        // page.
        commentRefresh.setOnLoadMoreListener(refreshLayout -> {
            currentCommentPage++;
            loadComment();
        });
    }

    /**
     * state 0, 1 and 2 highlight the intro, outline and comment tab with the accent color and show
     * that tab's indicator icon; any other value changes nothing. The child views are looked up on
     * every call, which happens on every scroll event.
     */
    private void configFuncTagViewState(View funcTagView, int state) {
        View firstLayout0 = funcTagView.findViewById(R.id.firstLayout);
        View secondLayout0 = funcTagView.findViewById(R.id.secondLayout);
        View thirdLayout0 = funcTagView.findViewById(R.id.thirdLayout);

        TextView tvCourseTab0 = firstLayout0.findViewById(R.id.title1);
        TextView tvOutlineTab0 = secondLayout0.findViewById(R.id.title2);
        TextView tvCommentTab0 = thirdLayout0.findViewById(R.id.title3);

        ImageView imgFirst = firstLayout0.findViewById(R.id.icon1);
        ImageView imgSecond = secondLayout0.findViewById(R.id.icon2);
        ImageView imgThird = thirdLayout0.findViewById(R.id.icon3);

        if (state == 0) {
            tvCourseTab0.setTextColor(Color.parseColor("#2F44BA"));
            tvOutlineTab0.setTextColor(Color.parseColor("#333333"));
            tvCommentTab0.setTextColor(Color.parseColor("#333333"));

            imgFirst.setVisibility(View.VISIBLE);
            imgSecond.setVisibility(View.GONE);
            imgThird.setVisibility(View.GONE);

        } else if (state == 1) {
            tvOutlineTab0.setTextColor(Color.parseColor("#2F44BA"));
            tvCourseTab0.setTextColor(Color.parseColor("#333333"));
            tvCommentTab0.setTextColor(Color.parseColor("#333333"));

            imgSecond.setVisibility(View.VISIBLE);
            imgFirst.setVisibility(View.GONE);
            imgThird.setVisibility(View.GONE);
        } else if (state == 2) {
            tvCommentTab0.setTextColor(Color.parseColor("#2F44BA"));
            tvCourseTab0.setTextColor(Color.parseColor("#333333"));
            tvOutlineTab0.setTextColor(Color.parseColor("#333333"));

            imgThird.setVisibility(View.VISIBLE);
            imgSecond.setVisibility(View.GONE);
            imgFirst.setVisibility(View.GONE);
        }
    }

    /**
     * Each tap scrolls to the same offset the scroll listener uses as that tab's threshold, so the
     * listener then highlights the tapped tab. Posting to the scroll view defers the scroll until
     * pending layout has run.
     */
    private void configFuncTagView(View funcTagViwe) {
        View firstLayout = funcTagViwe.findViewById(R.id.firstLayout);
        firstLayout.setOnClickListener(v -> scrollView.post(() -> scrollView.scrollTo(0,
                headerLayout.getMeasuredHeight() - navBar.getMeasuredHeight())));
        View secondLayout = funcTagViwe.findViewById(R.id.secondLayout);
        secondLayout.setOnClickListener(v -> scrollView.post(() -> scrollView.scrollTo(0,
                headerLayout.getMeasuredHeight() + introLayout.getMeasuredHeight() - navBar.getMeasuredHeight())));
        View thirdLayout = funcTagViwe.findViewById(R.id.thirdLayout);
        thirdLayout.setOnClickListener(v -> scrollView.post(() -> scrollView.scrollTo(0,
                headerLayout.getMeasuredHeight() + introLayout.getMeasuredHeight() + muluLayout.getMeasuredHeight()
                        - navBar.getMeasuredHeight())));
    }

    /**
     * Counts only what has been loaded. Example: three top-level comments, one with two replies,
     * gives 5 and the titles "评价(5)".
     */
    private void initCommentCountView() {
        commentCount = 0;
        for (int i = 0; i < mCommentBeanList.size(); i++) {
            commentCount++;
            List<CourseCommentBean.ListBean.CommentChildsBean> commentChilds = mCommentBeanList.get(i).getCommentChilds();
            if (Utils.isNotEmptyList(commentChilds)) {
                commentCount += commentChilds.size();
            }
        }
        tvCommentTab.setText("评价(" + commentCount + ")");
        tvCommentTab2.setText("评价(" + commentCount + ")");
    }

    @Override
    protected void initData() {
        // The two requests run independently; the outline needs only courseId, while comments wait
        // for the detail response to supply the uuid.
        loadCourseDetails();
        //加载课件目录结构
        loadCourseOutlineData();
    }

    private void loadComment() {
        // Same auditing check as initCommenView; without it this request would touch views that
        // were never set up.
        if (VersionControlManage.getInstance().isHuaweiCurrVersionAuditing()) {
            return;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("refTable", "c_course");
        paramsMap.put("type", 2);
        paramsMap.put("refTableId", courseUuid);
        paramsMap.put("page", currentCommentPage);
        // Page size 10 must match the "10 >" check in onNext that detects the last page.
        paramsMap.put("limit", 10);
        RequestBody requestBody = Utils.createRequestBody(paramsMap);
        App.getInstance().getApiService().getCourseComment(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> {

                })
                .subscribe(new DisposableObserver<BaseResponse<CourseCommentBean>>() {
                    @Override
                    public void onNext(BaseResponse<CourseCommentBean> value) {
                        if(value.getData()!=null && value.getData().getList()!=null && value.getData().getList().size()>0) {
                            commentNoDataView.setVisibility(View.GONE);
                            //返回数量不足一页 关闭加载更多
                            if (10 > value.getData().getList().size()) {
                                commentRefresh.setEnableLoadMore(false);
                            }

                            // Appends rather than replaces, so page 2 follows page 1 in the list.
                            mCommentBeanList.addAll(value.getData().getList());
                            mCommentAdapter.notifyDataSetChanged();
                        }

                        // Decided from the whole list, not this page, so an empty later page keeps
                        // the earlier comments visible.
                        if (mCommentBeanList.size() == 0) {
                            commentNoDataView.setVisibility(View.VISIBLE);
                        }else {
                            //设置tab标题
                            initCommentCountView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Rolls the page back on failure so the next load-more asks for the same
                        // page again; page 1 is never lowered.
                        commentNoDataView.setVisibility(View.GONE);
                        ToastUtils.showShort(R.string.s_request_error);
                        if (currentCommentPage > 1) {
                            currentCommentPage--;
                        }
                        // Passing false ends the load-more animation in a failed state.
                        commentRefresh.finishLoadMore(false);
                    }

                    @Override
                    public void onComplete() {
                        commentRefresh.finishLoadMore();
                    }
                });
    }

    /**
     * parentId "0" asks for the top-level chapters of the course.
     */
    private void loadCourseOutlineData() {
        Map<String, Object> map = new HashMap<>();
        map.put("parentId", "0");
        map.put("courseId", courseId);
        map.put("userid", UserInfoManager.getInstance().getUserId());

        RequestBody requestBody = Utils.createRequestBody(map);
        App.getInstance().getApiService().getChapterAndCourseware(requestBody)
                .compose(RxUtils.schedulersTransformer()).compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new DisposableObserver<List<ChapterAndCoursewareBean>>() {
                    @Override
                    public void onNext(List<ChapterAndCoursewareBean> list) {
                        // An empty or null list leaves the current outline as it is rather than
                        // clearing it.
                        if (Utils.isNotEmptyList(list)) {
                            outLineArr.clear();
                            outLineArr.addAll(list);
                            //刷新课件
                            outlineExListViewAdapter.notifyDataSetChanged();
                            // Opens the first chapter; it is reached only when the list is
                            // non-empty, so group 0 exists.
                            outlineExListView.expandGroup(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissMissDialog();
                        ToastUtils.showShort(R.string.s_request_error);
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }

    /**
     * 评论点赞
     * @param resId 评论id
     */
    private void commentLikeWith(String resId, ImageView img, TextView textView, CourseCommentBean.ListBean bean) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("collectionType", "点赞");
        dataMap.put("refTable", "comment");
        dataMap.put("resId", resId);
        RequestBody requestBody = Utils.createRequestBody(dataMap);
        App.getInstance().getApiService().zanOrCollPost(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new DisposableObserver<BaseResponse<String>>() {
                    @Override
                    public void onNext(BaseResponse value) {
                        // getData is cast and unboxed to boolean, so data that is not a Boolean
                        // throws ClassCastException, and null throws NullPointerException.
                        if ((boolean) value.getData()) {
                            bean.setLikeCount(bean.getLikeCount() + 1);
                            bean.setUserCollect(1);
                            img.setImageResource(R.mipmap.icon_thumps_up);
                        } else {
                            bean.setLikeCount(bean.getLikeCount() - 1);
                            bean.setUserCollect(0);
                            img.setImageResource(R.mipmap.icon_thumps_down);
                        }

                        // A count of zero or less shows empty text instead of a number.
                        String content = "";
                        if (bean.getLikeCount() > 0) {
                            content += bean.getLikeCount();
                        }
                        textView.setText(content);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Toggles collection of this course. On success it re-reads the collect count to set the star
     * and posts a CollectEvent for any other subscribers.
     */
    private void loadCollPost() {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("collectionType", "收藏");
        dataMap.put("refTable", "c_course");
        dataMap.put("resId", courseUuid);
        RequestBody requestBody = Utils.createRequestBody(dataMap);
        App.getInstance().getApiService().zanOrCollPost(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> {

                })
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse value) {
                        // 提交成功后 重新获取收藏数
                        loadCourseCollectCount();
                        EventBus.getDefault().post(new CollectEvent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(R.string.s_request_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Asks for this user's collect count on this course; a count above zero means collected and
     * shows the yellow star, otherwise the white star is shown and the count reset to 0.
     */
    private void loadCourseCollectCount() {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("collectionType", "收藏");
        dataMap.put("refTable", "c_course");
        dataMap.put("resId", courseUuid);
        dataMap.put("userId", UserInfoManager.getInstance().getUuid());
        RequestBody requestBody = Utils.createRequestBody(dataMap);
        App.getInstance().getApiService().getCourseCollectCount(requestBody)
                .compose(RxUtils.schedulersTransformer()).compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse value) {
                        // The data is cast to Double, so the response must deliver the count as a
                        // floating-point number; for example, 1.0 gives courseCollectCount 1.
                        Double count = (Double) value.getData();
                        if (count > 0) {
                            courseCollectCount = count.intValue();
                            baseIvRight.setImageResource(R.mipmap.icon_star_yellow);
                        } else {
                            baseIvRight.setImageResource(R.mipmap.icon_star_bai);
                            courseCollectCount = 0;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissMissDialog();
                        ToastUtils.showShort(R.string.s_request_error);
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }

    /**
     * Fetches course details by id and user. onNext stores the bean and uuid first, then fills the
     * header and intro and starts the dependent requests, which read the new uuid.
     */
    private void loadCourseDetails() {
        App.getInstance().getApiService().getCourseDetails(courseId, UserInfoManager.getInstance().getUserId())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new DisposableObserver<CourseDetailBean>() {
                    @Override
                    public void onNext(CourseDetailBean value) {
                        mCourseDetailBean = value;
                        courseUuid = value.getUuid();
                        // islearn chooses between continue-studying and start-studying text.
                        tvBottomBtn.setText(value.isIslearn() ? "继续学习" : "立即学习");
                        configHeaderViewDataWith(value);
                        configIntroViewDataWith(value);
                        // Under auditing, neither the score nor any comment page is loaded,
                        // matching the hidden comment section.
                        if(!VersionControlManage.getInstance().isHuaweiCurrVersionAuditing()) {
                            configCommentViewDataWith(value);
                            loadComment();
                        }
                        //获取课程收藏数
                        loadCourseCollectCount();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(R.string.s_request_error);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void startStudyNow() {
        // Both values go as plain-text request bodies: the course uuid and the user id as a
        // string.
        RequestBody body1 = RequestBody.create(MediaType.parse("text/plain"), courseUuid);
        RequestBody body2 = RequestBody.create(MediaType.parse("text/plain"), UserInfoManager.getInstance().getUserId() + "");

        App.getInstance().getApiService().studyNow(body1, body2)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> {

                })
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns early on null data or before bgImg is bound. The cover is loaded into both the
     * blurred background and the cover image.
     */
    private void configHeaderViewDataWith(CourseDetailBean data) {
        if (data == null) {
            return;
        }
        if (bgImg == null) {
            return;
        }
        if (data.getCover() != null) {
            GlideUtil.loadImage(mContext, data.getCover(), bgImg);
            GlideUtil.loadImage(mContext, data.getCover(), coveImgView);
        }
        nameTV.setText(Utils.isNotEmptyString(data.getName()) ? data.getName() : "");
        subNameTV.setText("主讲老师 | " + data.getUname());
        String type = data.getType();
        // System-type courses show their creation time; other types show a start-to-end range only
        // when nowCourseTime has exactly two entries.
        if ("系统".equals(type)) {
            tvCourseTime.setText(data.getCreatetime());
        } else {
            List<String> nowCourseTime = data.getNowCourseTime();
            if (Utils.isNotEmptyList(nowCourseTime) && nowCourseTime.size() == 2) {
                // Entries are parsed with Long.parseLong, so a non-numeric entry throws
                // NumberFormatException.
                long startTime = Long.parseLong(nowCourseTime.get(0));
                long endTime = Long.parseLong(nowCourseTime.get(1));
                String startF = TimeUtils.getFormatTime(startTime, "yyyy-MM-dd");
                String endF = TimeUtils.getFormatTime(endTime, "yyyy-MM-dd");
                tvCourseTime.setText(startF + " 至 " + endF);
            }
        }
    }

    /**
     * Adds one styled label per tag to the header row; existing children are not removed, so each
     * call appends. Padding and margin are plain pixels.
     */
    private void configHeaderViewTagDataWith(List<String> tags) {
        if (Utils.isEmptyList(tags)) {
            return;
        }
        for (String tag : tags) {
            TextView tagLable = new TextView(mContext);
            tagLable.setBackgroundColor(Color.parseColor("#457B7B7B"));
            tagLable.setTextColor(Color.WHITE);
            tagLable.setTextSize(9);
            tagLable.setText(tag);
            tagLable.setPadding(7, 3, 7, 3);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 15, 0);
            tagLable.setLayoutParams(layoutParams);
            ((LinearLayout) headerTagLayout).addView(tagLable);
        }
    }

    private void configIntroViewDataWith(CourseDetailBean data) {
        if(data == null) {
            return;
        }
        // Each field is rendered as HTML; an empty or null field gives empty text.
        introTV.setText(Utils.isNotEmptyString(data.getIntroduce()) ? Html.fromHtml(data.getIntroduce()) : "");
        goalTV.setText(Utils.isNotEmptyString(data.getTeachinggoal()) ? Html.fromHtml(data.getTeachinggoal()) : "");
        outlineTV.setText(Utils.isNotEmptyString(data.getCourseoutline()) ? Html.fromHtml(data.getCourseoutline()) : "");
    }

    private void configCommentViewDataWith(CourseDetailBean data) {
        if(data == null){
            return;
        }
        // One decimal place, e.g. 4.36 shows "4.4"; String.format uses the default locale, so the
        // decimal separator follows it.
        String text = String.format("%.1f", data.getScore());
        scoreTV.setText(text);
        starView.setRating(data.getScore());
    }

    /**
     * Handles EventBus events on the main thread; isRegisteredEventBus returning true opts this
     * screen into them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        // Switches on the event code string; a null code would throw NullPointerException at the
        // switch.
        String code = eventCenter.getEventCode();
        switch (code) {
            // Resets paging and clears the list before reloading; otherwise page 1 would be
            // appended after the stale items. The score of a new evaluation is stored so the write
            // button refuses a second one; a reply carries none. This assumes course details have
            // already loaded, because mCourseDetailBean is dereferenced.
            case "refresh_course_comment":
                currentCommentPage = 1;
                mCommentBeanList.clear();
                // Re-enables load-more, which a short last page may have turned off, except while
                // auditing.
                commentRefresh.setEnableLoadMore(!VersionControlManage.getInstance().isHuaweiCurrVersionAuditing());
                if (eventCenter.getData() != null) mCourseDetailBean.setUserScore((Integer) eventCenter.getData());
                loadComment();
                break;
            default:
                break;
        }
    }
}
