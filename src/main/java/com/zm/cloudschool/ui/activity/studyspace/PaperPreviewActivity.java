/*
 * Shows a read-only preview of an exam paper. It fetches the paper by its id, regroups the
 * questions through QuestionDetailModelHelp, flattens the groups into one numbered list for the
 * RecyclerView adapter, and gives the grouped form to a hidden side panel whose item taps scroll
 * the list to that question. In A/B mode the questions inside each group are reordered from
 * per-paper order maps. Those maps come from the intent, or from a second request made only after
 * the paper has arrived, and tapping the title switches between the two orders. dataArray and
 * groupDataArray hold the same question objects, so a reorder must rebuild the flat list and its
 * indices before the adapter is refreshed.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.entity.studyspace.ExamCreateModel;
import com.zm.cloudschool.entity.studyspace.PaperModel;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.entity.studyspace.QuestionGroupModel;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.manage.QuestionDetailModelHelp;
import com.zm.cloudschool.ui.activity.studyspace.adapter.PaperPreviewListAdapter;
import com.zm.cloudschool.ui.activity.studyspace.view.PaperPreviewRightView;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 试卷预览
 */
public class PaperPreviewActivity extends BaseActivity {
    private String euuid;            // 试卷ID
    private PaperModel paperModel;
    /**
     * Flat question list in group order; after each rebuild every item's Zm_Index equals its
     * position here.
     */
    private final List<QuestionDetailModel> dataArray = new ArrayList<>();
    private final List<QuestionGroupModel> groupDataArray = new ArrayList<>();    // 分组数据
    private PaperPreviewListAdapter adapter;
    private PaperPreviewRightView rightView;

    private RecyclerView recyclerView;
    private LinearLayout rightViewLayout;
    /**
     * When this intent list is non-empty it is used as is, and the order-list request is skipped.
     */
    private List<ExamCreateModel.ExamCreatePaperOrderModel> defalultPaperOrderArray; // 上个界面传递过来的数据，切换到这个
    /**
     * Working copy of the order maps: entry 0 is paper A and entry 1 is paper B; fewer than two
     * entries means groups are shown unsorted.
     */
    private final List<ExamCreateModel.ExamCreatePaperOrderModel> paperOrderArray = new ArrayList<>();  // 网络请求的数据
    private boolean abMode;
    private String testUuid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_paper_preview;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        euuid = getIntent().getStringExtra("euuid");
        // Unchecked cast of the serializable extra. Its items are copied into paperOrderArray
        // below, so a later network result can replace them without altering this list.
        defalultPaperOrderArray = (List<ExamCreateModel.ExamCreatePaperOrderModel>) getIntent().getSerializableExtra("defalultPaperOrderArray");
        abMode = getIntent().getBooleanExtra("abMode", false);
        testUuid = getIntent().getStringExtra("testUuid");

        if (Utils.isNotEmptyList(defalultPaperOrderArray)) {
            this.paperOrderArray.addAll(defalultPaperOrderArray);
        }

        if (abMode) {
            baseTvTitle.setText("A卷(点击切换)");
            baseTvTitle.setOnClickListener(view -> {
                boolean isA;
                // The current title text is the only record of which paper is shown, so these
                // literals must stay identical to the ones set elsewhere or toggling breaks.
                if (baseTvTitle.getText().toString().equals("A卷(点击切换)")) {
                    isA = false;
                    baseTvTitle.setText("B卷(点击切换)");
                } else {
                    isA = true;
                    baseTvTitle.setText("A卷(点击切换)");
                }
                configAbTypeWithIsA(isA);
            });
        }

        baseTvRight.setVisibility(View.VISIBLE);
        // Placeholder count until the paper loads; onNext replaces it with the number of
        // questions.
        baseTvRight.setText(" 0");
        baseTvRight.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_gengduofenlei, 0, 0, 0);
        baseTvRight.setOnClickListener(view -> listBtnClick());

        recyclerView = findViewById(R.id.recyclerView);
        this.adapter = new PaperPreviewListAdapter(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(this.adapter);

        rightViewLayout = findViewById(R.id.rightViewLayout);
        rightView = new PaperPreviewRightView(mContext);
        rightView.setItemClickListener(new PaperPreviewRightView.PaperPreviewRightViewItemClickListener() {
            @Override
            public void itemClickBlock(QuestionDetailModel model, int index) {
                // Waits 100 ms before scrolling to the adapter position for this question index,
                // then calls listBtnClick to toggle the panel again.
                new Handler().postDelayed(() -> {
                    recyclerView.scrollToPosition(adapter.getPositionForChild(0, index));
                    listBtnClick();
                }, 100);
            }

            @Override
            public void onDismiss() {
            }
        });
        // The panel starts hidden; listBtnClick is the only code that toggles it.
        rightView.setVisibility(View.GONE);
        rightViewLayout.addView(this.rightView);

        this.loadListData();
    }

    /**
     * Posts refUuid, testPaperId and testType "1". A non-null result replaces paperOrderArray.
     * Success and error both call configAbTypeWithIsA(true), so the A order, or the plain order if
     * fewer than two maps are held, is always shown.
     */
    private void loadOrderList() {
        Map map = new HashMap();
        map.put("refUuid", testUuid);
        map.put("testPaperId", euuid);
        map.put("testType", "1");
        RequestBody body = Utils.createRequestBody(map);

        App.getInstance().getApiService()
                .getTestPaperOrderList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<List<ExamCreateModel.ExamCreatePaperOrderModel>>>() {
                    @Override
                    public void onNext(BaseResponse<List<ExamCreateModel.ExamCreatePaperOrderModel>> listBaseResponse) {
                        if (listBaseResponse.getData() != null) {
                            paperOrderArray.clear();
                            paperOrderArray.addAll(listBaseResponse.getData());
                        }
                        configAbTypeWithIsA(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(R.string.s_request_error);
                        configAbTypeWithIsA(true);
                        // onError must close the loading dialog itself because onComplete does not
                        // follow an error.
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }

    /**
     * Loads the paper, then either fills the list directly or, in A/B mode, hands off to the
     * ordering logic.
     */
    private void loadListData() {
        App.getInstance().getApiService()
                .getPaperPreview(euuid)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<PaperModel>() {
                    @Override
                    public void onNext(PaperModel paperModel) {
                        PaperPreviewActivity.this.paperModel = paperModel;

                        // In A/B mode the title stays as the A/B switch label, so the paper name
                        // is not shown.
                        if (!abMode && Utils.isNotEmptyString(paperModel.getEname())) {
                            baseTvTitle.setText(paperModel.getEname());
                        }

                        baseTvRight.setText(" " + paperModel.getQuestionList().size());

                        dataArray.clear();
                        groupDataArray.clear();

                        // Regroup first, then flatten, so dataArray follows group order, not the
                        // server's list order.
                        groupDataArray.addAll(QuestionDetailModelHelp.createQuesGroupWith(paperModel.getQuestionList()));

                        for (QuestionGroupModel groupModel : groupDataArray) {
                            dataArray.addAll(groupModel.getQuestionList());
                        }

                        // Numbers questions 0..n-1 across all groups; for example, three groups of
                        // two questions get indices 0 to 5.
                        for (int i = 0; i < dataArray.size(); i++) {
                            QuestionDetailModel model = dataArray.get(i);
                            model.setZm_Index(i);
                        }

                        rightView.setModel(paperModel);

                        // In A/B mode the adapter is not filled here. configAbTypeWithIsA fills
                        // it, either now or after loadOrderList returns.
                        if (abMode) {
                            // A/B
                            if (Utils.isNotEmptyList(defalultPaperOrderArray)) {
                                configAbTypeWithIsA(true);
                            } else {
                                // 网络请求
                                loadOrderList();
                            }
                        } else {
                            adapter.configData(dataArray, paperModel);
                            adapter.notifyDataSetChanged();

                            rightView.configDataArray(groupDataArray);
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

    /**
     * Sorts each group's questions in ascending order of the value that the chosen order map
     * stores under the question's uuid. For example, with the map {q1:2, q2:0, q3:1}, the group
     * [q1,q2,q3] becomes [q2,q3,q1]. Because the sort uses only the map values, switching A to B
     * and back gives the same A order again.
     */
    private void configAbTypeWithIsA(boolean isA) {
        // With fewer than two order maps there is nothing to switch between, so the current
        // grouping is shown as is.
        if (this.paperOrderArray.size() < 2) {
            adapter.configData(dataArray, paperModel);
            adapter.notifyDataSetChanged();
            rightView.configDataArray(this.groupDataArray);
            return;
        }

        ExamCreateModel.ExamCreatePaperOrderModel aOrderModel = this.paperOrderArray.get(0);
        ExamCreateModel.ExamCreatePaperOrderModel bOrderModel = this.paperOrderArray.get(1);
        ExamCreateModel.ExamCreatePaperOrderModel orderModel;
        if (isA) {
            orderModel = aOrderModel;
        } else {
            orderModel = bOrderModel;
        }

        for (QuestionGroupModel groupModel : this.groupDataArray) {
            List<QuestionDetailModel> arrayList = groupModel.getQuestionList();
            // Copies the list to an array so Arrays.sort can run on it. The sorted result is then
            // written back into the group's own list.
            QuestionDetailModel[] array = arrayList.toArray(new QuestionDetailModel[arrayList.size()]);

            // The anonymous comparator needs an effectively final reference to the chosen map.
            ExamCreateModel.ExamCreatePaperOrderModel finalOrderModel = orderModel;
            Arrays.sort(array, new Comparator<QuestionDetailModel>() {
                @Override
                public int compare(QuestionDetailModel o1, QuestionDetailModel o2) {
                    Integer o1I = finalOrderModel.getOrderJson().get(o1.getUuid());
                    Integer o2I = finalOrderModel.getOrderJson().get(o2.getUuid());
                    int value = o1I.compareTo(o2I);
                    return value;
                }
            });
            // Writing back into the group's own list also changes what rightView receives below.
            arrayList.clear();
            arrayList.addAll(Arrays.asList(array));
        }

        // The flat list and its indices must be rebuilt after sorting, so that Zm_Index and the
        // panel's jump positions follow the new order.
        this.dataArray.clear();
        for (QuestionGroupModel groupModel : this.groupDataArray) {
            this.dataArray.addAll(groupModel.getQuestionList());
        }

        for (int i = 0; i < this.dataArray.size(); i++) {
            QuestionDetailModel model = this.dataArray.get(i);
            model.setZm_Index(i);
        }

        adapter.configData(dataArray, paperModel);
        adapter.notifyDataSetChanged();

        rightView.configDataArray(this.groupDataArray);

    }

    /**
     * Toggles the side panel. It is called by the title-bar count button and after each panel item
     * tap.
     */
    private void listBtnClick() {
        if (rightView.getVisibility() == View.VISIBLE) {
            rightView.setVisibility(View.GONE);
        } else {
            rightView.setVisibility(View.VISIBLE);
        }
    }
}
