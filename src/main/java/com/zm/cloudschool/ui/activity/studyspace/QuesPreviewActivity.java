/*
 * Shows a single question in preview mode, identified by the "uuid" intent extra. initView
 * inflates the question layout into the itemView container, wraps it in a QuestionSingleView set
 * to preview mode, and then requests the question's detail, whose result is passed to that view.
 * The request's Disposable is kept so onDestroy can dispose it. With an empty uuid, only the title
 * and back button are set up and nothing is requested.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.studyspace.view.QuestionSingleView;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

/**
 * Describe：预览试题
 **/
public class QuesPreviewActivity extends BaseActivity {

    private String uuid;
    private QuestionSingleView questionSingleView;
    /**
     * Handle to the detail request, disposed in onDestroy so a response that arrives later is not
     * delivered.
     */
    private Disposable detailDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ques_preview;
    }

    @Override
    protected void initView() {
        uuid = getIntent().getStringExtra("uuid");

        baseTvTitle.setText("试题预览");
        baseIvLeft.setOnClickListener(view -> finish());

        // Without a uuid there is nothing to fetch, so no question view is built.
        if(Utils.isEmptyString(uuid)){
            return;
        }

        LinearLayout wrapperView = findViewById(R.id.itemView);
        // The view is inflated without a parent, so its size is set explicitly to fill the
        // container.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_question_single_view, null, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrapperView.addView(itemView);
        this.questionSingleView = new QuestionSingleView(this.mContext, itemView);
        this.questionSingleView.setMode_Preview(true);

        this.loadQuestionDetail();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }
        super.onDestroy();
    }

    // 加载基础数据
    private void loadQuestionDetail() {
        // subscribeWith returns the DisposableObserver it was given, which is why the cast to
        // Disposable holds.
        detailDisposable = (Disposable) App.getInstance().getApiService().getQuestionDetail(this.uuid)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribeWith(new DisposableObserver<QuestionDetailModel>() {
                    @Override
                    public void onNext(QuestionDetailModel model) {
                        // The detail is passed to the preview view, which was created before the
                        // request was made.
                        questionSingleView.setBean(model);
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

}
