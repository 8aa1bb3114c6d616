/*
 * Shows the answer analysis for one exam, either every question or only the wrong ones, depending
 * on the "onlyError" intent extra. initView reads the "id" and "onlyError" extras and sets the
 * title. It builds the adapter before starting the request, because the response handler refreshes
 * that adapter. loadQuesList posts the id and gets back both the full and the wrong question
 * lists. It numbers each question, copies the stored student answers into each sub-title, then
 * refills the shared dataArray with one of the two lists and refreshes the adapter.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.entity.studyspace.WrongAndAllQuestionBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.studyspace.adapter.ExerciseQuesHolder;
import com.zm.cloudschool.ui.activity.studyspace.view.QuestionSingleView;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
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

// 答案解析
public class ExamQuesAnswerActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private String id;

    /**
     * The adapter is handed this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final List<QuestionDetailModel> dataArray = new ArrayList<>();
    private CommonAdapter mAdapter;
    /**
     * Read once from the intent in initView and consulted again when the response arrives, to pick
     * which list to show.
     */
    private boolean onlyError = false;  //只显示本次错题

    @Override
    public int getLayoutId() {
        return R.layout.layout_nav_recycleview;
    }

    @Override
    public void initView() {
        id = getIntent().getStringExtra("id");
        onlyError = getIntent().getBooleanExtra("onlyError", false);

        if (onlyError) {
            baseTvTitle.setText("本次错题");
        } else {
            baseTvTitle.setText("答案解析");
        }

        baseIvLeft.setOnClickListener(view -> finish());

        recyclerView = findViewById(R.id.recyclerView);

        initAdapter();

        loadQuesList();
    }

    private void initAdapter() {
        // Each row is a QuestionSingleView wrapped around the holder's item view and kept on the
        // ExerciseQuesHolder.
        mAdapter = new CommonAdapter<QuestionDetailModel>(dataArray, mContext, R.layout.layout_question_single_view) {
            @Override
            public CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return ExerciseQuesHolder.getHolder(mContext, parent, mLayoutId);
            }

            @Override
            public void bindHolder(CommonHolder holder, QuestionDetailModel data, int position) {
                ExerciseQuesHolder quesHolder = (ExerciseQuesHolder) holder;

                // Holders are reused by RecyclerView, so the question view is built only the first
                // time a holder is bound. It is switched to analysis mode at creation, and the row
                // is forced to full width and content height.
                if (quesHolder.getQuestionSingleView() == null) {
                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    if (params != null) {
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        holder.itemView.setLayoutParams(params);
                    }
                    QuestionSingleView questionSingleView = new QuestionSingleView(mContext, holder.itemView);
                    questionSingleView.setMode_Analysis(true);
                    quesHolder.setQuestionSingleView(questionSingleView);
                }

                final QuestionSingleView singleView = quesHolder.getQuestionSingleView();
                // Runs on every bind, so a reused holder shows the question at its current
                // position.
                singleView.setBean(data);
                // The listener is replaced on each bind so its callbacks refer to the data of the
                // current row, not a row the holder showed earlier.
                singleView.setListener(new QuestionSingleView.QuestionSingleViewListener() {
                    @Override
                    public void confirmBtnClickBlock(boolean trueOrFalse) {
                        // Only a true result with non-null data triggers a full list refresh;
                        // false does nothing.
                        if (trueOrFalse && data != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void analysisViewShowBlock() {

                    }
                });
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

    }

    private void loadQuesList() {
        Map<String, String> params = new HashMap<>();
        // The exam id from the intent is the only request field; it is null if the extra was
        // missing.
        params.put("id", id);

        RequestBody requestBody = Utils.createRequestBody(params);

        App.getInstance()
                .getApiService()
                .getWrongQuestionAndAllQuestion(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading dialog opens on subscribe. onComplete closes it on success
                        // and onError closes it on failure.
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<WrongAndAllQuestionBean>>() {
                    @Override
                    public void onNext(BaseResponse<WrongAndAllQuestionBean> response) {

                        // When the response has no data, the current list is left as it is and
                        // only the dialog is closed.
                        if (response.getData() != null) {
                            dataArray.clear();

                            if (Utils.isNotEmptyList(response.getData().getQuestionAll())) {
                                for (int i = 0; i < response.getData().getQuestionAll().size(); i++) {
                                    QuestionDetailModel bean = response.getData().getQuestionAll().get(i);
                                    // The index is the position within its own list, so wrong
                                    // questions are numbered separately. For example, the third
                                    // wrong question gets 2 even if it is the seventh question
                                    // overall.
                                    bean.setZm_Index(i);
                                    if (Utils.isNotEmptyList(bean.getQuestionTitleList())) {
                                        for (QuestionDetailModel.QuestionTitle title : bean.getQuestionTitleList()) {
                                            // Copies the answer the server stored for the student
                                            // into zm_myAnswer on each sub-title.
                                            title.setZm_myAnswer(title.getStuanswer());
                                        }
                                    }
                                }
                            }

                            // Both lists are prepared whatever onlyError is, even though only one
                            // of them is shown.
                            if (Utils.isNotEmptyList(response.getData().getWrongQuestion())) {
                                for (int i = 0; i < response.getData().getWrongQuestion().size(); i++) {
                                    QuestionDetailModel bean = response.getData().getWrongQuestion().get(i);
                                    bean.setZm_Index(i);
                                    if (Utils.isNotEmptyList(bean.getQuestionTitleList())) {
                                        for (QuestionDetailModel.QuestionTitle title : bean.getQuestionTitleList()) {
                                            title.setZm_myAnswer(title.getStuanswer());
                                        }
                                    }
                                }
                            }

                            // With onlyError set, only the wrong list is shown; otherwise the full
                            // list is. A null or empty list leaves the screen empty.
                            if (onlyError) {
                                if (Utils.isNotEmptyList(response.getData().getWrongQuestion())) {
                                    dataArray.addAll(response.getData().getWrongQuestion());
                                }
                            } else {
                                if (Utils.isNotEmptyList(response.getData().getQuestionAll())) {
                                    dataArray.addAll(response.getData().getQuestionAll());
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(R.string.s_request_error);
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }

    @Override
    protected void initData() {

    }
}
