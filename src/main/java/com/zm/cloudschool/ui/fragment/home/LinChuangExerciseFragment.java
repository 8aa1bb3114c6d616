/*
 * Shows a list of practice questions for the item given by the "uuid" argument. initView builds
 * the adapter and then requests the list. Each question is stamped with its list index before
 * being copied into dataArray. Every row binds through an ExerciseQuesHolder, whose
 * QuestionSingleView is created once per holder and reused on later binds. The request's
 * Disposable is kept so onDestroyView can cancel it before the views go away.
 */
package com.zm.cloudschool.ui.fragment.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.studyspace.adapter.ExerciseQuesHolder;
import com.zm.cloudschool.ui.activity.studyspace.view.QuestionSingleView;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.CollectionUtil;
import com.zm.cloudschool.widget.EmptyDataView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

public class LinChuangExerciseFragment extends BaseLazyFragment {

    private String uuid;
    private final List<QuestionDetailModel> dataArray = new ArrayList<>();
    private EmptyDataView emptyDataView;
    private RecyclerView recyclerView;
    private CommonAdapter mAdapter;
    /**
     * Holds the list request so onDestroyView can dispose it; it stays null until
     * loadSideExerciseList runs.
     */
    private Disposable exerciseListDisposable;

    public LinChuangExerciseFragment() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_linchuang_practice;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onDestroyView() {
        // Disposing before super.onDestroyView stops a late onNext or onError from touching
        // emptyDataView or recyclerView after the view is destroyed.
        if (exerciseListDisposable != null) {
            exerciseListDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void initView() {
        uuid = getArguments().getString("uuid");
        emptyDataView = mView.findViewById(R.id.emptyDataView);
        recyclerView = mView.findViewById(R.id.recyclerView);
        initAdapter();
        loadSideExerciseList(uuid);
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<QuestionDetailModel>(dataArray, getActivity(), R.layout.layout_question_single_view) {
            @Override
            public CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Replaces the default holder so bindHolder can cast to ExerciseQuesHolder and
                // cache a QuestionSingleView on it.
                return ExerciseQuesHolder.getHolder(mContext, parent, mLayoutId);
            }

            @Override
            public void bindHolder(CommonHolder ho, final QuestionDetailModel questionDetailBean, int position) {
                ExerciseQuesHolder holder = (ExerciseQuesHolder) ho;
                // The view wrapper is built only on a holder's first bind; recycled holders reuse
                // it and just get a new bean and listener.
                if (holder.getQuestionSingleView() == null) {
                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    if (null != params) {
                        // Forces full width and content height onto the item, since the inflated
                        // root's params may carry other sizes.
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        holder.itemView.setLayoutParams(params);
                    }
                    QuestionSingleView questionSingleView = new QuestionSingleView(mContext, holder.itemView);
                    holder.setQuestionSingleView(questionSingleView);
                }
                QuestionSingleView questionSingleView = holder.getQuestionSingleView();
                questionSingleView.setBean(questionDetailBean);

                questionSingleView.setListener(new QuestionSingleView.QuestionSingleViewListener() {
                    @Override
                    public void confirmBtnClickBlock(boolean isRight) {
                        // A correct answer redraws the whole list; wrong answers cause no refresh
                        // from here.
                        if (isRight && null != questionDetailBean) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void analysisViewShowBlock() {

                    }
                });

            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Loads the questions for uuid and shows a loading state on the empty view while the request
     * runs.
     */
    private void loadSideExerciseList(String uuid) {
        exerciseListDisposable = (Disposable) normalApiService.getLinChuangExerciseList(uuid)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        emptyDataView.showLoading();
                    }
                })
                .subscribeWith(new DisposableObserver<List<QuestionDetailModel>>() {
                    @Override
                    public void onError(Throwable e) {
                        emptyDataView.setEmptyTipRes(R.string.s_request_error).show();
                        recyclerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(List<QuestionDetailModel> bean) {
                        // Null and empty lists both count as empty, which hides the RecyclerView
                        // and shows the empty view.
                        boolean isEmpty = !CollectionUtil.isNotEmpty(bean);
                        if (!isEmpty) {
                            emptyDataView.hide();
                            recyclerView.setVisibility(View.VISIBLE);
                            // Stamps each question with its position, so a list of three gets
                            // indexes 0, 1 and 2.
                            for (int ik = 0; ik < bean.size(); ik++) {
                                bean.get(ik).setZm_Index(ik);
                            }
                            dataArray.clear();
                            dataArray.addAll(bean);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            emptyDataView.show();
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                });
    }

}
