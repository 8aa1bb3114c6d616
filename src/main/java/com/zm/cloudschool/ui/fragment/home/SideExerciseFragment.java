/*
 * Lists the practice questions of one side detail, each drawn by a QuestionSingleView inside a
 * CommonAdapter row. initView reads the SideDetailBean from the "data" argument, sets up the
 * status view and the adapter, then requests the questions by the bean's uuid at once. The empty
 * and error retry buttons repeat that same request. The adapter is built on dataArray, which the
 * response handler refills in place, so notifyDataSetChanged alone refreshes the rows.
 */
package com.zm.cloudschool.ui.fragment.home;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shehuan.statusview.StatusViewBuilder;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.home.SideDetailBean;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.studyspace.adapter.ExerciseQuesHolder;
import com.zm.cloudschool.ui.activity.studyspace.view.QuestionSingleView;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

public class SideExerciseFragment extends BaseLazyFragment {
    private CommonAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; it is only cleared and refilled, never reassigned, so the
     * adapter always sees the current questions.
     */
    private final List<QuestionDetailModel> dataArray = new ArrayList<>();
    private RecyclerView recyclerView;

    private SideDetailBean sideDetailBean;

    public void initStatusView() {
        baseStatusView.config(new StatusViewBuilder.Builder()
                .setEmptyIcon(R.mipmap.img_request_empty)
                .setErrorIcon(R.mipmap.img_request_error)
                .showEmptyRetry(true)
                .showErrorRetry(true)
                .setRetryColor(R.color.white)
                .setRetryDrawable(R.drawable.bg_yellow_conner_40)
                .setOnEmptyRetryClickListener(v -> loadSideExerciseList(sideDetailBean.getUuid()))
                .setOnErrorRetryClickListener(v -> loadSideExerciseList(sideDetailBean.getUuid()))
                .build());
    }

    @Override
    public void initView() {
        sideDetailBean = (SideDetailBean) getArguments().get("data");
        recyclerView = mView.findViewById(R.id.recyclerView);
        baseStatusView = mView.findViewById(R.id.statusView);
        initStatusView();
        initAdapter();
        // Runs after initAdapter so that mAdapter exists when the response handler calls
        // notifyDataSetChanged.
        loadSideExerciseList(sideDetailBean.getUuid());
    }

    private void initAdapter() {
        // Holders come from ExerciseQuesHolder so bindHolder can cast them and keep one
        // QuestionSingleView per holder.
        mAdapter = new CommonAdapter<QuestionDetailModel>(dataArray, getActivity(), R.layout.layout_question_single_view) {
            @Override
            public CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return ExerciseQuesHolder.getHolder(mContext, parent, mLayoutId);
            }

            @Override
            public void bindHolder(CommonHolder holder, QuestionDetailModel questionDetailBean, int position) {
                ExerciseQuesHolder exerciseHolder = (ExerciseQuesHolder) holder;
                // The question view is created once per holder, after the row is forced to full
                // width and content height; a recycled holder reuses it and only gets a new bean
                // and a new listener.
                if (exerciseHolder.getQuestionSingleView() == null) {
                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    if (params != null) {
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        holder.itemView.setLayoutParams(params);
                    }
                    QuestionSingleView questionSingleView = new QuestionSingleView(mContext, holder.itemView);
                    exerciseHolder.setQuestionSingleView(questionSingleView);
                }
                QuestionSingleView view = exerciseHolder.getQuestionSingleView();
                view.setBean(questionDetailBean);
                view.setListener(new QuestionSingleView.QuestionSingleViewListener() {
                    @Override
                    public void analysisViewShowBlock() {

                    }

                    @Override
                    public void confirmBtnClickBlock(boolean confirm) {
                        // A confirmed answer redraws every row, not just this one.
                        if (confirm && questionDetailBean != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
    }

    private void loadSideExerciseList(String uuid) {
        normalApiService.getSideExerciseQuesList(uuid)
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) //网络错误的异常转换
                .doOnSubscribe(disposable -> { })
                .subscribe(new DisposableObserver<List<QuestionDetailModel>>() {
                    @Override
                    public void onNext(List<QuestionDetailModel> questionDetailBeans) {
                        if (Utils.isNotEmptyList(questionDetailBeans)) {
                            // Gives each question its position in the response as its zm index,
                            // e.g. three questions get 0, 1 and 2, before they replace the old
                            // contents.
                            for (int i = 0; i < questionDetailBeans.size(); i ++) {
                                QuestionDetailModel model = questionDetailBeans.get(i);
                                model.setZm_Index(i);
                            }
                            dataArray.clear();
                            dataArray.addAll(questionDetailBeans);
                            mAdapter.notifyDataSetChanged();
                            // 重试成功后收起错误页
                            baseStatusView.showContentView();
                        } else {
                            // An empty response shows the empty view but leaves the previous
                            // questions in dataArray.
                            baseStatusView.showEmptyView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the error view, whose retry repeats the request, together with a
                        // short toast.
                        baseStatusView.showErrorView();
                        ToastUtils.showShort(R.string.s_request_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_classroom_practice;
    }

    @Override
    public void loadData() {

    }
}
