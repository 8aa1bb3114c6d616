/*
 * Lists the exams for a course timetable, filtered by study type and completion flag, 20 per page,
 * and routes taps according to each exam's flags and state. initView reads the arguments and wires
 * refresh, load-more and the adapter; loadData then fetches page one. initData serves both refresh
 * and load-more through the shared mCurrentPage and moves the page back when a load-more fails.
 */
package com.zm.cloudschool.ui.fragment.cloudclassroom;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.adapter.cloudclassroom.CourseExamAdapter;
import com.zm.cloudschool.entity.cloudclassroom.ExamCourseBean;
import com.zm.cloudschool.http.api.NormalApiService;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.bean.TotalAndListResponse;
import com.zm.cloudschool.http.util.RetrofitClient;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.studyspace.ExamActivity;
import com.zm.cloudschool.ui.activity.studyspace.ScoreDetailActivity;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class CourseExamListFragment extends BaseLazyFragment {
    private SmartRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private CourseExamAdapter adapter;
    private String courseUuid;
    private String studyType;
    private boolean isComplete;
    private final List<ExamCourseBean> examCourseBeanList = new ArrayList<>();
    private int mCurrentPage = 1;
    private int courseTimetableId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_recycler;
    }

    /**
     * Without arguments every filter keeps its default: null strings, false and 0.
     */
    private void getIntentValue() {
        if (getArguments() == null) {
            return;
        }
        isComplete = getArguments().getBoolean("isComplete", false);
        // The string under the key "courseId" is sent as selectChapterUuid.
        courseUuid = getArguments().getString("courseId");
        studyType = getArguments().getString("studyType");
        courseTimetableId = getArguments().getInt("courseTimetableId");
    }

    @Override
    public void initView() {
        getIntentValue();
        emptyDataView = mView.findViewById(R.id.emptyDataView);
        mSwipeRefreshLayout = mView.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = mView.findViewById(R.id.recyclerView);

        // Load-more starts off and is switched on only after a full page arrives.
        mSwipeRefreshLayout.setEnableLoadMore(false);
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            initData(true);
        });

        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            initData(false);
        });

        initAdapter();
    }

    private void initAdapter() {
        adapter = new CourseExamAdapter(examCourseBeanList);
        adapter.setStudyType(studyType);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        //按完成状态和考试状态决定点击后的操作
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Reads from the lambda's adapter parameter, which shadows the field of the same name.
            ExamCourseBean examCourseBean = (ExamCourseBean) adapter.getData().get(position);
            if (examCourseBean.getComplete()) {
                if (examCourseBean.isCorrecting()) {
                    if (examCourseBean.getState() == 3) {
                        ScoreDetailActivity.startActivity(getActivity(), examCourseBean.getId());
                    } else {
                        ToastUtils.showShort("考试未结束，无法查看成绩");
                    }
                } else {
                    if (examCourseBean.getState() == 1) {
                        ToastUtils.showShort("考试已完成，待批改");
                    }
                }
            } else {
                if (examCourseBean.getState() == -1) {
                    ExamActivity.startActivity(getActivity(), examCourseBean.getId());
                } else if (examCourseBean.getState() == 1 || examCourseBean.getState() == 2) {
                    ToastUtils.showShort("考试未开始");
                } else if (examCourseBean.getState() == 3) {
                    ToastUtils.showShort("考试已结束");
                }
            }
        });
    }

    @Override
    public void loadData() {
        initData(true);
    }

    /**
     * The page moves before the request is sent. For example, a load-more from page 1 requests
     * page 2, and if it fails onError moves the page back to 1.
     */
    private void initData(boolean isRefresh) {
        if (isRefresh) {
            mCurrentPage = 1;
        } else {
            mCurrentPage++;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("completeFlag", isComplete);
        map.put("selectChapterUuid", courseUuid);
        map.put("studyType", studyType);
        map.put("courseTimetableId", courseTimetableId);
        map.put("page", mCurrentPage);
        // The limit of 20 must match the full-page check in onNext.
        map.put("limit", 20);
        RequestBody body = Utils.createRequestBody(map);
        RetrofitClient.getInstance()
                .create(NormalApiService.class)
                .getTestMsgListByStudyTypeByPage(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<TotalAndListResponse<ExamCourseBean>>>() {
                    @Override
                    public void onNext(BaseResponse<TotalAndListResponse<ExamCourseBean>> responseBaseResponse) {
                        // Null data or an empty list shows the empty view only on a refresh; an
                        // empty load-more keeps the items already shown.
                        if (responseBaseResponse.getData() != null && Utils.isNotEmptyList(responseBaseResponse.getData().getList())) {
                            if (isRefresh) {
                                adapter.getData().clear();
                            }
                            // Exactly 20 items suggests more pages, so load-more is enabled; for
                            // example, 7 items disables it.
                            if (20 == responseBaseResponse.getData().getList().size()) {
                                mSwipeRefreshLayout.setEnableLoadMore(true);
                            } else {
                                mSwipeRefreshLayout.setEnableLoadMore(false);
                            }
                            adapter.addData(responseBaseResponse.getData().getList());
                            emptyDataView.hide();
                            recyclerView.setVisibility(View.VISIBLE);
                        } else if (isRefresh) {
                            emptyDataView.show();
                            recyclerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a load-more advanced the page, so only a load-more moves it back.
                        if (!isRefresh) {
                            mCurrentPage--;
                        }
                        // Any failure, including a failed load-more, hides the list and shows the
                        // error tip.
                        emptyDataView.setEmptyTipRes(R.string.s_request_error).show();
                        recyclerView.setVisibility(View.GONE);
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        // RxJava does not call onComplete after onError, so onError also finishes
                        // the refresh and dismisses the dialog.
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                        dissMissDialog();
                    }
                });
    }
}
