/*
 * Shows a student's exam list for one course as a pull-to-refresh, paged RecyclerView, and sends
 * taps to the exam-taking or score screens. Fragment arguments supply the course id, the query
 * type and whether to load at once. Every load goes through loadExamList, which posts a JSON body
 * with those values plus the sort order and page number. The returned page is merged into
 * mExaminationList, the list the adapter renders. Refresh, the sort popup and an exam-submitted
 * event all restart at page 1, while load-more asks for the page that the previous response
 * advanced mCurrentPage to.
 */
package com.zm.cloudschool.ui.fragment.studyspace;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.ExaminationListBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.studyspace.ExamActivity;
import com.zm.cloudschool.ui.activity.studyspace.ScoreDetailActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.TimeUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.dialog.CommonDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 考试中心 Fragment
 */
public class ExamCenterFragment extends BaseLazyFragment {

    private TextView courseNameTV;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRcvExamination;
    private CommonAdapter mRcyCommonAdapter;
    private View sortLayout;

    /**
     * Course id sent as courseid in every list request; set from the arguments or by
     * setSelectCoursePackageId.
     */
    private String selectCoursePackageId;
    /**
     * When true, initView starts a refresh at once, so the list loads without the user pulling.
     */
    private boolean loadWhenInit = false;

    public boolean isNeedRefreshWhenShow() {
        return needRefreshWhenShow;
    }

    public void setNeedRefreshWhenShow(boolean needRefreshWhenShow) {
        this.needRefreshWhenShow = needRefreshWhenShow;
    }

    private boolean needRefreshWhenShow;

    /**
     * Backing list shared with the adapter by reference; it is cleared on refresh and appended to
     * on load-more, then the adapter is notified.
     */
    private final List<ExaminationListBean.ExamBean> mExaminationList = new ArrayList<>();
    /**
     * Sent as queryType; the default is 1, replaced by the argument whenever arguments exist
     * (Bundle.getInt gives 0 if the key is absent).
     */
    private int mQueryType = 1;
    private int mOrderType = 2; //排序类型(1:升序2降序)
    /**
     * Page the next request asks for; 1-based, reset by refresh and advanced in onNext only while
     * more pages remain.
     */
    private int mCurrentPage = 1;

    /**
     * Held in a field so the item listener built inside sortBtnClick can dismiss the popup it
     * belongs to.
     */
    private QMUIPopup mNormalPopup;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_examination;
    }

    @Override
    public void initView() {
        // Arguments are read first so loadWhenInit and the course id are in place before the
        // refresh below can fire.
        getIntentValue();

        sortLayout = mView.findViewById(R.id.sortLayout);

        sortLayout.setOnClickListener(v -> {
            sortBtnClick();
        });

        courseNameTV = mView.findViewById(R.id.courseNameTV);

        mSwipeRefreshLayout = mView.findViewById(R.id.mSwipeRefreshLayout);
        // Pull-to-refresh jumps back to the top when rows exist, then reloads from page 1;
        // mRcvExamination is looked up further down but is only read when this listener runs.
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            if (mRcvExamination.getChildCount() > 0) {
                if (mRcvExamination.getLayoutManager() != null) {
                    mRcvExamination.scrollToPosition(0);
                }
            }
            loadExamList(true);
        });
        // Load-more fetches mCurrentPage, which onNext has already moved past the last page
        // received.
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadExamList(false));

        mRcvExamination = mView.findViewById(R.id.mRcvExamination);

        // The adapter must exist before any load, because onNext calls notifyDataSetChanged on it.
        initAdapter();

        if (loadWhenInit) {
            // autoRefresh animates the header and invokes the refresh listener above, which calls
            // loadExamList(true).
            mSwipeRefreshLayout.autoRefresh();
        }
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {

    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    /**
     * A submitted exam changes its row's state, so the list reloads from page 1 on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ExamActivity.ExamSubmitSuccess message) {
        loadExamList(true);
    }

    private void getIntentValue() {
        // Without arguments the defaults stay: a null course id, query type 1 and no initial load.
        if (getArguments() != null) {
            selectCoursePackageId = getArguments().getString("courseId");
            mQueryType = getArguments().getInt("queryType");
            loadWhenInit = getArguments().getBoolean("loadWhenInit");
        }
    }

    /**
     * 配置考试 item
     */
    private void configExamItem(CommonHolder holder, ExaminationListBean.ExamBean examBean, int position) {
        if (examBean == null) {
            return;
        }

        // Empty names fall back to a single space rather than empty text.
        holder.setText(R.id.nameTV, Utils.isNotEmptyString(examBean.getName()) ? examBean.getName() : " ");
        holder.setText(R.id.courseTV, Utils.isNotEmptyString(examBean.getCmname()) ? examBean.getCmname() : " ");

        // One start date string feeds three labels: the weekday, the HH:mm time and the yyyy-MM-dd
        // date, the last two from the same second count.
        long startSecond = TimeUtils.timeStrToSecond(examBean.getStartDate());
        holder.setText(R.id.startWeekTV, TimeUtils.getWeekOfDate(examBean.getStartDate()));
        holder.setText(R.id.startTimeTV, TimeUtils.getFormatTime(startSecond, "HH:mm"));
        holder.setText(R.id.startDateTV, TimeUtils.getFormatTime(startSecond, "yyyy-MM-dd"));

        holder.setText(R.id.userNameTV, Utils.isNotEmptyString(examBean.getUsername()) ? "发布者：" + examBean.getUsername() : " ");

        TextView stateTV = holder.getView(R.id.stateTV);
        TextView countDownTitleTV = holder.getView(R.id.countDownTitleTV);
        TextView countDownTV = holder.getView(R.id.countDownTV);
        TextView subStateTV = holder.getView(R.id.subStateTV);
        TextView scoreTV = holder.getView(R.id.scoreTV);

        // Every optional label is hidden first because holders are recycled; each state branch
        // below re-shows only what it needs, and an empty or unknown state leaves them all hidden.
        stateTV.setVisibility(View.GONE);
        countDownTitleTV.setVisibility(View.GONE);
        countDownTV.setVisibility(View.GONE);
        subStateTV.setVisibility(View.GONE);
        scoreTV.setVisibility(View.GONE);

        if (Utils.isNotEmptyString(examBean.getState())) {
            if (examBean.getState().equals("即将开始")) { //即将开始
                // Upcoming: a green label plus a countdown to the start date.
                stateTV.setVisibility(View.VISIBLE);
                stateTV.setText("即将开始");
                stateTV.setBackground(getResources().getDrawable(R.drawable.bg_examination_start_label));
                stateTV.setTextColor(Color.parseColor("#37C570"));

                countDownTV.setVisibility(View.VISIBLE);
                countDownTitleTV.setVisibility(View.VISIBLE);
                countDownTV.setText(" ");

                // Treated as milliseconds, matching System.currentTimeMillis in timerClick.
                long timeStamp = TimeUtils.timestampStrWithDateStr(
                        examBean.getStartDate(), "yyyy-MM-dd HH:mm:ss");

                timerClick(timeStamp, countDownTV);

            } else if (examBean.getState().equals("考试中")) { //考试中
                // In progress: an orange label, and the sub-label always shows, either 已提交 or 未提交.
                stateTV.setVisibility(View.VISIBLE);
                stateTV.setText("考试中");
                stateTV.setBackground(getResources().getDrawable(R.drawable.bg_examination_examing_label));
                stateTV.setTextColor(Color.parseColor("#FF7807"));

                if (examBean.getComp() == 1) { //为 1 表示已提交
                    subStateTV.setVisibility(View.VISIBLE);
                    subStateTV.setText("已提交");
                } else { //该学生未提交
                    subStateTV.setVisibility(View.VISIBLE);
                    subStateTV.setText("未提交");
                }

            } else if (examBean.getState().equals("已结束")) { //已结束
                stateTV.setVisibility(View.VISIBLE);
                stateTV.setText("考试结束");
                stateTV.setBackground(getResources().getDrawable(R.drawable.bg_examination_end_label));
                stateTV.setTextColor(Color.parseColor("#FF4343"));

                // When corr is 1, this "待批改" text is hidden again and the score label is shown.
                // Otherwise the comp branches below overwrite it.
                subStateTV.setVisibility(View.VISIBLE);
                subStateTV.setText("待批改");

                // corr == 1 means graded here, so the score view replaces the sub-label.
                if (examBean.getCorr() == 1) { //查看分数
                    subStateTV.setVisibility(View.GONE);
                    scoreTV.setVisibility(View.VISIBLE);
                } else {
                    if (examBean.getComp() == 1) { //为 1 表示已提交
                        subStateTV.setVisibility(View.VISIBLE);
                        subStateTV.setText("待批改");
                    } else { //该学生未提交
                        subStateTV.setVisibility(View.VISIBLE);
                        subStateTV.setText("未提交");
                    }
                }

            } else if (examBean.getState().equals("已批改")) { //已批改
                // For graded items the timing label comes from examState, not state; any examState
                // other than the two named ones, null included, shows 考试结束.
                stateTV.setVisibility(View.VISIBLE);

                if ("即将开始".equals(examBean.getExamState())) {
                    stateTV.setText("即将开始");
                    stateTV.setBackground(getResources().getDrawable(R.drawable.bg_examination_start_label));
                    stateTV.setTextColor(Color.parseColor("#37C570"));

                } else if ("考试中".equals(examBean.getExamState())) {
                    stateTV.setText("考试中");
                    stateTV.setBackground(getResources().getDrawable(R.drawable.bg_examination_examing_label));
                    stateTV.setTextColor(Color.parseColor("#FF7807"));

                } else {
                    stateTV.setText("考试结束");
                    stateTV.setBackground(getResources().getDrawable(R.drawable.bg_examination_end_label));
                    stateTV.setTextColor(Color.parseColor("#FF4343"));
                }

                if (examBean.getCorr() == 1) { //为 1 表示已批改
                    if (examBean.getShowAnalyse() == 0) {//'是否查看 1：成绩在考试老师发布后才允许学生进入作业 0:允许'
                        scoreTV.setVisibility(View.VISIBLE);
                    } else { //1:不允许
                        // When scores are withheld (showAnalyse != 0), the row shows 已提交 instead
                        // of a score.
                        scoreTV.setVisibility(View.GONE);
                        subStateTV.setVisibility(View.VISIBLE);
                        subStateTV.setText("已提交");
                    }
                } else {
                    if (examBean.getComp() == 1) { //为 1 表示已提交
                        subStateTV.setVisibility(View.VISIBLE);
                        subStateTV.setText("待批改");
                    } else { //该学生未提交
                        subStateTV.setVisibility(View.VISIBLE);
                        subStateTV.setText("未提交");
                    }
                }
            }
        }
    }

    /**
     * Writes the time left until timeStamp (ms) into countDownTV once, from the current clock; the
     * text changes only when the row is bound again. A whole day or more shows as 还剩N天 in #333333,
     * and less than a day shows hours and minutes in #FE6344. Example: 93,784 s left gives 1 day
     * with 7,384 s over, so 还剩1天; 7,384 s left gives 0 days, 2 hours and 184 s over, so 2小时3分.
     */
    private void timerClick(long timeStamp, TextView countDownTV) {
        long currentStamp = System.currentTimeMillis();

        // Seconds; integer division truncates, and the seconds under a minute are dropped further
        // down.
        long timeDiff = (timeStamp - currentStamp) / 1000;

        int day = (int) (timeDiff / (24 * 60 * 60));
        long leftSecond = timeDiff - (day * 24L * 60 * 60);

        int hour = (int) (leftSecond / (60 * 60));
        leftSecond = leftSecond - hour * 60 * 60L;

        int minuet = (int) (leftSecond / 60);

        if (day > 0) {
            countDownTV.setTextColor(Color.parseColor("#333333"));
            countDownTV.setText("还剩" + day + "天");
        } else {
            countDownTV.setTextColor(Color.parseColor("#FE6344"));
            countDownTV.setText(hour + "小时" + minuet + "分");
        }
    }

    /**
     * 考试 item 点击事件
     */
    private void examItemClickWith(ExaminationListBean.ExamBean item) {
        // Taps follow the row states: upcoming or already-submitted exams only toast, and an
        // unsubmitted running exam opens ExamActivity with the exam id. Ended or graded exams open
        // ScoreDetailActivity when showAnalyse is 0; otherwise a dialog says the scores are
        // withheld.
        if (item == null) return;
        if (Utils.isNotEmptyString(item.getState())) {
            if (item.getState().equals("即将开始")) { //即将开始
                ToastUtils.showShort("即将开始");

            } else if (item.getState().equals("考试中")) { //考试中

                if (item.getComp() == 1) { //为 1 表示已提交
                    ToastUtils.showShort("已提交");
                } else { //该学生未提交
                    Intent intent = new Intent(getActivity(), ExamActivity.class);
                    intent.putExtra("examId", item.getId());
                    startActivity(intent);
                }
            } else if (item.getState().equals("已结束")) { //已结束
                // An ended exam that is not graded (corr != 1) only toasts its grading state.
                if (item.getCorr() == 1) { //查看分数
                    if (item.getShowAnalyse() == 0) { //'是否查看 1：成绩在考试老师发布后才允许学生进入作业 0:允许'
                        ScoreDetailActivity.startActivity(getActivity(), item.getId());
                    } else {
                        new CommonDialog(getActivity())
                                .setTitle("提示")
                                .setMessage("本场考试禁止查看成绩\n请等待老师公布成绩！")
                                .setConfirmText("知道了")
                                .hideCancel()
                                .show();
                    }

                } else {
                    if (item.getComp() == 1) { //为 1 表示已提交
                        ToastUtils.showShort("待批改");
                    } else { //该学生未提交
                        ToastUtils.showShort("未提交");
                    }
                }

            } else if (item.getState().equals("已批改")) { //已批改
                // For graded items the score opens only when examState is 已结束; 考试中 shows a toast,
                // and any other examState, null included, does nothing.
                if ("考试中".equals(item.getExamState())) {
                    ToastUtils.showShort("考试未结束，无法查看成绩");
                } else if ("已结束".equals(item.getExamState())) {

                    if (item.getShowAnalyse() == 0) { //'是否查看 1：成绩在考试老师发布后才允许学生进入作业 0:允许'
                        ScoreDetailActivity.startActivity(getActivity(), item.getId());
                    } else {
                        new CommonDialog(getActivity())
                                .setTitle("提示")
                                .setMessage("本场考试禁止查看成绩\n请等待老师公布成绩！")
                                .setConfirmText("知道了")
                                .hideCancel()
                                .show();
                    }
                }
            }
        }

    }

    /**
     * 考试列表展示 adapter 初始化
     */
    private void initAdapter() {
        mRcvExamination.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter holds mExaminationList itself, so changes made in loadExamList appear after
        // notifyDataSetChanged.
        mRcyCommonAdapter = new CommonAdapter<ExaminationListBean.ExamBean>(mExaminationList, getActivity(), R.layout.item_examination_list) {
            @Override
            public void bindHolder(CommonHolder holder, ExaminationListBean.ExamBean data, int position) {

                configExamItem(holder, data, position);
            }
        };
        mRcyCommonAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The clicked position indexes the same list the adapter displays.
                ExaminationListBean.ExamBean item = mExaminationList.get(position);
                examItemClickWith(item);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        mRcvExamination.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A 20 px gap on the left, right and bottom of every row, in raw pixels rather
                // than dp.
                outRect.set(20, 0, 20, 20);
            }
        });
        mRcvExamination.setAdapter(mRcyCommonAdapter);
    }

    /**
     * 加载考试列表
     */
    public void loadExamList(boolean isRefresh) {

        // isRefresh restarts at page 1; otherwise the page left by the last response is requested.
        if (isRefresh) {
            mCurrentPage = 1;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("courseid", selectCoursePackageId);
        params.put("queryType", mQueryType);
        params.put("orderType", mOrderType);
        params.put("currentPage", mCurrentPage);
        // Page size 20 must match the divisor used for pageCount in onNext.
        params.put("pageSize", 20);

        JSONObject jsonObject = new JSONObject(params);
        // The parameters go as a JSON object body, not as form or query fields.
        RequestBody body =  RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());

        // Thread scheduling and error mapping come from the RxUtils transformers; the empty
        // doOnSubscribe hook does nothing.
        normalApiService.getExamList(body)
                .compose(RxUtils.<BaseResponse<ExaminationListBean>>schedulersTransformer())
                .compose(RxUtils.<BaseResponse<ExaminationListBean>>exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<ExaminationListBean>>() {
                    @Override
                    public void onNext(BaseResponse<ExaminationListBean> response) {

                        // A response without data leaves the list, the page and the load-more flag
                        // untouched.
                        if (response.getData() != null) {

                            // pageTotal is divided by the page size, so it is used as a total item
                            // count: 45 gives ceil(2.25) = 3 pages, and on page 1 mCurrentPage
                            // becomes 2. A total of 0 gives 0 pages, so isLastPage is true and
                            // load-more turns off.
                            int pageCount = (int) Math.ceil(response.getData().getPageTotal() / 20.0); //总页数
                            boolean isLastPage = mCurrentPage >= pageCount; //是否加载完

                            if (!isLastPage) {
                                mCurrentPage++;
                            }

                            if (isRefresh) {
                                // Clearing happens only after a successful response, so a failed
                                // refresh keeps the old rows on screen.
                                mExaminationList.clear();
                            }
                            if (mSwipeRefreshLayout != null) {
                                // Load-more is offered only while pages remain.
                                mSwipeRefreshLayout.setEnableLoadMore(!isLastPage);
                            }

                            if (Utils.isNotEmptyList(response.getData().getList())) {
                                mExaminationList.addAll(response.getData().getList());
                            }

                            mRcyCommonAdapter.notifyDataSetChanged();
                        }
                    }

                    //请求异常
                    @Override
                    public void onError(Throwable e) {

                        // Refresh and load-more indicators are stopped on failure as well;
                        // onComplete does the same on success.
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                        ToastUtils.showShort(R.string.s_request_error);

                        dissMissDialog();
                    }

                    //请求完成
                    @Override
                    public void onComplete() {
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);

                        dissMissDialog();
                    }
                });

    }

    /**
     * 顶部排序按钮点击事件
     */
    private void sortBtnClick() {

        // Index 0 is descending (orderType 2) and index 1 is ascending (orderType 1); the listener
        // below depends on this order.
        List<String> data = new ArrayList<>();
        data.add("降序排列");
        data.add("升序排列");

        ArrayAdapter adapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item, data);
        // The popup is 80 × 100 dp, converted to pixels.
        int width = ScreenUtils.dip2px(mContext, 80);
        int height = ScreenUtils.dip2px(mContext, 100);


        mNormalPopup = QMUIPopups.listPopup(mContext,
                width, height,
                adapter,
                (adapterView, view, position, id) -> {
                    // Either choice reloads from page 1 with the chosen order, even when the order
                    // has not changed.
                    if (position == 0) {
                        mOrderType = 2; //排序类型(1:升序2降序)
                        loadExamList(true);
                    }
                    if (position == 1) {
                        mOrderType = 1; //排序类型(1:升序2降序)
                        loadExamList(true);
                    }
                    if (mNormalPopup != null) {
                        mNormalPopup.dismiss();
                    }
                })
                .dimAmount(0.6f);
        mNormalPopup.animStyle(4);
        mNormalPopup.preferredDirection(1);
        mNormalPopup.shadow(true);
        // Anchored to the sort bar; a new popup is built on each tap.
        mNormalPopup.show(sortLayout);
    }

    /**
     * 设置选中的课程包 id
     */
    public void setSelectCoursePackageId(String selectCoursePackageId) {
        // Takes effect on the next loadExamList call; it does not reload by itself.
        this.selectCoursePackageId = selectCoursePackageId;
    }

    /**
     * 课程包标题更新
     */
    public void setCourseTitle(String courseTitle) {
        if (courseNameTV != null) {
            // Has no effect until initView has found the title view; a null or empty title clears
            // the text.
            courseNameTV.setText(!Utils.isNotEmptyString(courseTitle) ? "" : courseTitle);
        }
    }
}
