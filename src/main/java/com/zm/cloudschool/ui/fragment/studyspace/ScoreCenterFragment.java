/*
 * Lists a user's exams for one course as a paged, pull-to-refresh list, with a status or score
 * badge on each row, and lets the user flip the sort order. initView reads the course id and query
 * type from the arguments and wires refresh and load-more to loadDataList. It then builds the
 * adapter over mExaminationList, the one list that both the adapter and the click handler index
 * into. loadDataList posts the filters as JSON, replaces or appends the rows, and advances
 * mCurrentPage for the next load-more. configExamItem and examItemClickWith walk the same decision
 * tree over state, corr, comp and showAnalyse, so a row shows a score exactly when tapping it
 * opens the score detail.
 */
package com.zm.cloudschool.ui.fragment.studyspace;

import android.graphics.Rect;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.ExaminationListBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.studyspace.ScoreDetailActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.dialog.CommonDialog;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ScoreCenterFragment extends BaseLazyFragment {

    private View sortLayout;
    private TextView courseNameTV;

    private String selectCoursePackageId;
    private String courseTitle;

    /**
     * Backing list shared by reference with the adapter; loadDataList changes it in place and then
     * notifies, so it must not be reassigned.
     */
    private final List<ExaminationListBean.ExamBean> mExaminationList = new ArrayList<>();

    private RecyclerView mRcvExamination;
    private CommonAdapter mCommonAdapter;

    /**
     * Sent as queryType on every request; initView overwrites this default with the "queryType"
     * argument, which Bundle.getInt reads as 0 when the key is absent.
     */
    private int mQueryType = 1;
    //    排序型 1表示升序 2表示降序
    private int mOrderType = 2;

    /**
     * mCurrentPage is the page the next request asks for, starting at 1, and it only advances
     * after a response shows that more pages remain; mPageSize is both the requested page size and
     * the divisor for the page count.
     */
    private int mCurrentPage = 1, mPageSize = 15;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private QMUIPopup mNormalPopup;
    /**
     * Only stored and returned by its accessors; setting it does not start a load within this
     * class.
     */
    private boolean needRefreshWhenShow;

    public void setSelectCoursePackageId(String selectCoursePackageId) {
        this.selectCoursePackageId = selectCoursePackageId;
    }

    /**
     * Uses courseNameTV, so it must be called after initView has run; an empty or null title
     * clears the label.
     */
    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
        courseNameTV.setText(Utils.isNotEmptyString(this.courseTitle) ? this.courseTitle : "");
    }

    public boolean isNeedRefreshWhenShow() {
        return needRefreshWhenShow;
    }

    public void setNeedRefreshWhenShow(boolean needRefreshWhenShow) {
        this.needRefreshWhenShow = needRefreshWhenShow;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_score_center;
    }

    /**
     * Left empty: in this class rows are fetched only by loadDataList, through the refresh and
     * load-more listeners, the sort popup, or an outside call.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void initView() {
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle
        // holding these keys.
        selectCoursePackageId = getArguments().getString("courseId");
        mQueryType = getArguments().getInt("queryType");

        sortLayout = mView.findViewById(R.id.sortLayout);
        sortLayout.setOnClickListener(v -> sortBtnClick());

        courseNameTV = (TextView) mView.findViewById(R.id.mTvTag1);

        mSwipeRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.mSwipeRefreshLayout);
        // On pull-to-refresh, jump back to the top before reloading page 1 so the replaced rows
        // are seen from their start; the child-count check skips scrolling an empty list.
        mSwipeRefreshLayout.setOnRefreshListener(refreshlayout -> {
            if (mRcvExamination.getChildCount() > 0 && mRcvExamination.getLayoutManager() != null) {
                mRcvExamination.scrollToPosition(0);
            }
            loadDataList(true);
        });
        // Load-more requests whatever page mCurrentPage holds after the last success, and its rows
        // are appended.
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshlayout -> loadDataList(false));

        mRcvExamination = (RecyclerView) mView.findViewById(R.id.mRcvExamination);
        initAdapter();
    }

    /**
     * Binds one row. All three status views are hidden first because holders are recycled and
     * would otherwise keep the previous row's badge; a row with no state text shows only its text
     * fields. Example: state "已结束", corr 1, showAnalyse 0, score 85 shows the score views with
     * "85分", while the same row with showAnalyse 1 shows "已提交" instead.
     */
    private void configExamItem(CommonHolder helper, ExaminationListBean.ExamBean examBean, int pos) {
        if (examBean == null) {
            return;
        }
        // Empty fields fall back to a single space, and the "考试时间：" and "发布者：" prefixes are added
        // only when a value exists.
        helper.setText(R.id.nameTV, Utils.isNotEmptyString(examBean.getName()) ? examBean.getName() : " ");
        helper.setText(R.id.courseTV, Utils.isNotEmptyString(examBean.getCmname()) ? examBean.getCmname() : " ");
        helper.setText(R.id.startDateTV, Utils.isNotEmptyString(examBean.getStartDate()) ? "考试时间：" + examBean.getStartDate() : " ");
        helper.setText(R.id.userNameTV, Utils.isNotEmptyString(examBean.getUsername()) ? "发布者：" + examBean.getUsername() : " ");

        TextView subStateTV = ((TextView) helper.getView(R.id.subStateTV));
        TextView scoreTV = ((TextView) helper.getView(R.id.scoreTV));
        TextView mTvScore = ((TextView) helper.getView(R.id.mTvScore));

        subStateTV.setVisibility(View.GONE);
        scoreTV.setVisibility(View.GONE);
        mTvScore.setVisibility(View.GONE);
        if (!Utils.isNotEmptyString(examBean.getState())) {
            return;
        }

        if (examBean.getState().equals("即将开始")) {
            subStateTV.setVisibility(View.VISIBLE);
            subStateTV.setText("即将开始");
        } else if (examBean.getState().equals("考试中")) {
            subStateTV.setVisibility(View.VISIBLE);
            subStateTV.setText("考试中");

            // comp == 1 overrides the running label, so an in-progress exam that was already
            // submitted reads "已提交".
            if (examBean.getComp() == 1) {
                subStateTV.setText("已提交");
            }
        } else if (examBean.getState().equals("已结束")) {
            // The ended and corrected states use the same tree: with corr 1 the score shows unless
            // showAnalyse hides it, and otherwise comp decides between awaiting marking and not
            // submitted.
            if (examBean.getCorr() == 1) {
                if (examBean.getShowAnalyse() == 0) {
                    scoreTV.setVisibility(View.VISIBLE);
                    mTvScore.setVisibility(View.VISIBLE);
                    mTvScore.setText(examBean.getScore() + "分");
                } else {
                    subStateTV.setVisibility(View.VISIBLE);
                    subStateTV.setText("已提交");
                }
            } else {
                if (examBean.getComp() == 1) {
                    subStateTV.setVisibility(View.VISIBLE);
                    subStateTV.setText("待批改");
                } else {
                    subStateTV.setVisibility(View.VISIBLE);
                    subStateTV.setText("未提交");
                }
            }
        } else if (examBean.getState().equals("已批改")) {
            if (examBean.getCorr() == 1) {
                if (examBean.getShowAnalyse() == 0) {
                    scoreTV.setVisibility(View.VISIBLE);
                    mTvScore.setVisibility(View.VISIBLE);
                    mTvScore.setText(examBean.getScore() + "分");
                } else {
                    mTvScore.setVisibility(View.GONE);
                    scoreTV.setVisibility(View.GONE);
                    subStateTV.setVisibility(View.VISIBLE);
                    subStateTV.setText("已提交");
                }
            } else {
                if (examBean.getComp() == 1) {
                    subStateTV.setVisibility(View.VISIBLE);
                    subStateTV.setText("待批改");
                } else {
                    subStateTV.setVisibility(View.VISIBLE);
                    subStateTV.setText("未提交");
                }
            }
        }
    }

    /**
     * Handles a tap by following the same branches as configExamItem. Toasts echo the row's label,
     * and only the branches that display a score open ScoreDetailActivity with the exam id. When
     * showAnalyse hides the score, a one-button dialog explains this instead. A running exam that
     * is not yet submitted gives no feedback.
     */
    private void examItemClickWith(ExaminationListBean.ExamBean examBean) {
        if (examBean == null) {
            return;
        }

        if (!Utils.isNotEmptyString(examBean.getState())) {
            return;
        }

        if (examBean.getState().equals("即将开始")) {
            ToastUtils.showShort("即将开始");
        } else if (examBean.getState().equals("考试中")) {
            if (examBean.getComp() == 1) {
                ToastUtils.showShort("已提交");
            }
        } else if (examBean.getState().equals("已结束")) {
            if (examBean.getCorr() == 1) {
                if (examBean.getShowAnalyse() == 0) {
                    ScoreDetailActivity.startActivity(getActivity(), examBean.getId());
                } else {
                    new CommonDialog(getActivity()).setTitle("提示").setMessage("本场考试禁止查看成绩\n请等待老师公布成绩！").setConfirmText("知道了").hideCancel().show();
                }
            } else {
                if (examBean.getComp() == 1) {
                    ToastUtils.showShort("待批改");
                } else {
                    ToastUtils.showShort("未提交");
                }
            }
        } else if (examBean.getState().equals("已批改")) {
            if (examBean.getCorr() == 1) {
//                是否启用考后解析  0表示不启用 需要显示成绩  1表示启用 不显示成绩
                if (examBean.getShowAnalyse() == 0) {
                    ScoreDetailActivity.startActivity(getActivity(), examBean.getId());
                } else {
                    new CommonDialog(getActivity()).setTitle("提示").setMessage("本场考试禁止查看成绩，\n请等待老师公布成绩！").setConfirmText("知道了").hideCancel().show();
                }
            } else {
                if (examBean.getComp() == 1) {
                    ToastUtils.showShort("待批改");
                } else {
                    ToastUtils.showShort("未提交");
                }
            }
        }
    }

    /**
     * Builds the adapter once over mExaminationList; initView calls it only after mRcvExamination
     * is found, and every later notifyDataSetChanged relies on this adapter.
     */
    private void initAdapter() {
        mRcvExamination.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCommonAdapter = new CommonAdapter<ExaminationListBean.ExamBean>(mExaminationList, getActivity(), R.layout.item_achievement_list) {
            @Override
            public void bindHolder(CommonHolder helper, ExaminationListBean.ExamBean examBean, int pos) {
                configExamItem(helper, examBean, pos);
            }
        };

        mCommonAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mExaminationList directly, which holds because the adapter was
                // built over this same list.
                ExaminationListBean.ExamBean examBean = mExaminationList.get(position);
                examItemClickWith(examBean);
            }
            @Override
            public void onItemLongClick(View view, int position) { }
        });

        mRcvExamination.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Offsets are raw pixels, not dp: 20 on the left, right and bottom, and none on
                // top.
                outRect.set(20, 0, 20, 20);
            }
        });

        mRcvExamination.setAdapter(mCommonAdapter);
    }

    /**
     * isRefresh resets to page 1 and, once the response arrives, replaces the rows; otherwise the
     * page in mCurrentPage is appended. Old rows stay visible until the response lands, because
     * clearing happens inside onNext.
     */
    public void loadDataList(boolean isRefresh) {
        if (isRefresh) {
            mCurrentPage = 1;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("courseid", selectCoursePackageId);
        params.put("currentPage", mCurrentPage);
        params.put("pageSize", mPageSize);
        params.put("queryType", mQueryType);
        params.put("orderType", mOrderType);

        JSONObject paramsObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), paramsObject.toString());

        normalApiService.getExamList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> { }).subscribe(new DisposableObserver<BaseResponse<ExaminationListBean>>() {

            @Override
            public void onNext(BaseResponse<ExaminationListBean> examinationListBeanBaseResponse) {
                // A response with null data leaves the list and the paging state untouched.
                if (examinationListBeanBaseResponse.getData() != null) {
                    // pageTotal is treated as a total row count and turned into a page count.
                    // Example: pageTotal 40 and mPageSize 15 give ceil(2.67) = 3. After page 1 or
                    // 2, mCurrentPage advances and load-more stays on; after page 3 it stays at 3
                    // and load-more is disabled. pageTotal 0 gives 0 pages, so the first response
                    // already disables load-more.
                    int totalPage = (int) Math.ceil(examinationListBeanBaseResponse.getData().getPageTotal() / (float) mPageSize);
                    boolean hasNoMoreData = mCurrentPage >= totalPage;
                    if (!hasNoMoreData) {
                        mCurrentPage = mCurrentPage + 1;
                    }
                    if (isRefresh) {
                        mExaminationList.clear();
                    }
                    mSwipeRefreshLayout.setEnableLoadMore(!hasNoMoreData);
//                    设置数据
                    if (Utils.isNotEmptyList(examinationListBeanBaseResponse.getData().getList())) {
                        mExaminationList.addAll(examinationListBeanBaseResponse.getData().getList());
                    }
                    mCommonAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Both outcomes stop the refresh or load-more spinner and dismiss any loading
                // dialog; on error mCurrentPage is unchanged, so retrying load-more asks for the
                // same page.
                Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                ToastUtils.showShort(R.string.s_request_error);
                dissMissDialog();
            }

            @Override
            public void onComplete() {
                Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                dissMissDialog();
            }
        });
    }

    /**
     * Builds a new popup on each tap. Index 0 ("降序排列") maps to orderType 2 and index 1 to
     * orderType 1, matching the field's comment that 2 is descending; either choice reloads from
     * page 1.
     */
    private void sortBtnClick() {
        List<String> dataList = new ArrayList<>();
        dataList.add("降序排列");
        dataList.add("升序排列");
        ArrayAdapter adapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item, dataList);

        int popWidth = ScreenUtils.dip2px(mContext, 80);
        int popHeight = ScreenUtils.dip2px(mContext, 100);

        mNormalPopup = QMUIPopups.listPopup(mContext, popWidth, popHeight, adapter, (adapterView, view, i, l) -> {
            if (i == 0) {
                mOrderType = 2;
                loadDataList(true);
            }
            if (i == 1) {
                mOrderType = 1;
                loadDataList(true);
            }
            // The field is assigned before any tap can run this listener, so it refers to the
            // popup being shown.
            if (mNormalPopup != null)
                mNormalPopup.dismiss();
        });

        mNormalPopup.dimAmount(0.6f);
        mNormalPopup.animStyle(4);
        mNormalPopup.preferredDirection(QMUIPopup.DIRECTION_BOTTOM);
        mNormalPopup.shadow(true);
        mNormalPopup.show(sortLayout);
    }
}
