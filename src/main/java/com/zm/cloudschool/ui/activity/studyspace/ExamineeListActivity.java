/*
 * Lists the examinees of one exam, whose id comes from the "id" intent extra. Each row shows the
 * examinee's number, name and code, a completion icon, the submit time or a force-submit button,
 * and their organisation path. loadList fetches the list by id and refills the shared dataArray in
 * place. Tapping force-submit posts the exam id and that row's user id, and on success reloads the
 * whole list so the row shows its new state.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.entity.studyspace.ExamineeModel;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

// 考生列表
public class ExamineeListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private String id;

    /**
     * Shared with the adapter and refilled in place by loadList.
     */
    private final List<ExamineeModel> dataArray = new ArrayList<>();
    private CommonAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.layout_nav_recycleview;
    }

    @Override
    public void initView() {
        id = getIntent().getStringExtra("id");

        baseTvTitle.setText("考生列表");

        baseIvLeft.setOnClickListener(view -> finish());

        recyclerView = findViewById(R.id.recyclerView);

        initAdapter();

        loadList();
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<ExamineeModel>(dataArray, mContext, R.layout.item_examinee_item) {
            @Override
            public void bindHolder(CommonHolder holder, ExamineeModel data, int position) {
                // The row number is position + 1, and missing parts become empty text. For
                // example, position 0 with name "A" and code "u1" gives "1. A (u1)", and with both
                // missing gives "1.  ()".
                holder.setText(R.id.nameLabel,
                        (position + 1) + ". " +
                        (Utils.isNotEmptyString(data.getName()) ? data.getName() : "") +
                        " (" +
                        (Utils.isNotEmptyString(data.getUcode()) ? data.getUcode() : "") +
                        ")"
                );

                ImageView completeStateBtn = (ImageView) holder.getView(R.id.completeStateBtn);
                // Only the exact string "y" counts as complete; null, empty or any other value
                // shows the error icon.
                if (Utils.isNotEmptyString(data.getComplete()) && data.getComplete().equals("y")) {
                    completeStateBtn.setImageResource(R.mipmap.icon_exercise_corr);
                } else {
                    completeStateBtn.setImageResource(R.mipmap.icon_examinaton_error);
                }

                TextView completeTimeLabel = (TextView) holder.getView(R.id.completeTimeLabel);
                TextView forceSubmitBtn = (TextView) holder.getView(R.id.forceSubmitBtn);

                // Text and visibility are reset in both branches because a reused holder may still
                // carry the state of a different examinee.
                completeTimeLabel.setText("");
                if (Utils.isNotEmptyString(data.getComplete()) && data.getComplete().equals("y")) {
                    completeTimeLabel.setVisibility(View.VISIBLE);
                    forceSubmitBtn.setVisibility(View.GONE);

                    if (Utils.isNotEmptyString(data.getEndTime())) {
                        completeTimeLabel.setText("交卷时间：" + data.getEndTime());
                    }
                } else {
                    completeTimeLabel.setVisibility(View.GONE);
                    forceSubmitBtn.setVisibility(View.VISIBLE);

                    // The click captures the exam id held by the activity and this row's user id
                    // at bind time.
                    forceSubmitBtn.setOnClickListener(v -> forceSubmitWith(id, data.getUserid()));
                }

                // Non-empty organisation parts are collected in the order school, faculty, grade,
                // class, group. For example, school "S" and class "C" alone give "S | C".
                List<String> codeAry = new ArrayList<>();
                if (Utils.isNotEmptyString(data.getSchoolStr())) {
                    codeAry.add(data.getSchoolStr());
                }
                if (Utils.isNotEmptyString(data.getFacultyStr())) {
                    codeAry.add(data.getFacultyStr());
                }
                if (Utils.isNotEmptyString(data.getGradeStr())) {
                    codeAry.add(data.getGradeStr());
                }
                if (Utils.isNotEmptyString(data.getClassStr())) {
                    codeAry.add(data.getClassStr());
                }
                if (Utils.isNotEmptyString(data.getGroupStr())) {
                    codeAry.add(data.getGroupStr());
                }

                holder.setText(R.id.schoolLabel, ZMStringUtil.componentsJoinedByString(codeAry, " | "));
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Only non-empty values are put into the body, so a missing id or user id is left out rather
     * than sent empty.
     */
    private void forceSubmitWith(String _testid, String _userid) {
        Map<String, String> params = new HashMap<>();
        if (Utils.isNotEmptyString(_testid)) {
            params.put("testid", _testid);
        }
        if (Utils.isNotEmptyString(_userid)) {
            params.put("userid", _userid);
        }

        RequestBody requestBody = Utils.createRequestBody(params);

        App.getInstance()
                .getApiService()
                .postForceSubmitPaper(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object o) {

                        // The force-submit response body is ignored; any next value triggers a
                        // fresh list load, which opens its own loading dialog.
                        loadList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, a toast is shown and the dialog closed; the list is not
                        // reloaded.
                        ToastUtils.showShort(R.string.s_request_error);
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }

    /**
     * Unlike force submit, the exam id is passed directly to the API call rather than in a request
     * body.
     */
    private void loadList() {

        App.getInstance()
                .getApiService()
                .getExamineeList(id)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<List<ExamineeModel>>() {
                    @Override
                    public void onNext(List<ExamineeModel> modelList) {

                        // Replaces the whole list with the server result, so examinees who are
                        // gone from the response disappear from the screen.
                        dataArray.clear();
                        dataArray.addAll(modelList);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(R.string.s_request_error);
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        // Closes the dialog opened in doOnSubscribe once the list request finishes
                        // successfully.
                        dissMissDialog();
                    }
                });
    }

    @Override
    protected void initData() {

    }
}
