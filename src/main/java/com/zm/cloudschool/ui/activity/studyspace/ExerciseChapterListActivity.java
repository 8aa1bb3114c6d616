/*
 * Lists a course's chapters in one column and lets the header button switch between two views:
 * practice question counts per chapter, and only the chapters that have wrong answers. initView
 * finds the views and builds both adapters, and initData then reads the intent extras and requests
 * the practice counts. Each click on the header toggle swaps the adapter and requests the
 * wrong-question counts. Each adapter wraps one field list, and every response clears and refills
 * that list in place before calling notifyDataSetChanged. Tapping a practice row opens a
 * mode-choice dialog that leads to ExerciseQuesActivity, and tapping a wrong-question row opens
 * ErrorQuesExerciseActivity.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.entity.cloudclassroom.BeanChapterPracticeCount;
import com.zm.cloudschool.entity.cloudclassroom.BeanChapterPracticeCount.DataBean.ChapterPracticeCountModel;
import com.zm.cloudschool.entity.studyspace.ErrorQuesCountModel;
import com.zm.cloudschool.entity.studyspace.ErrorQuesCountModel.ErrorQuesChapterModel;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.studyspace.view.TextModeChoiceDialog;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.Utils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ExerciseChapterListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvLeft;
    private TextView tvTitle;
    private RecyclerView rvTestList;
    private CommonAdapter<ChapterPracticeCountModel> mAdapter;
    private CommonAdapter<ErrorQuesChapterModel> mErrorAdapter;
    /**
     * The adapters are built on these exact list instances, so responses must clear and refill
     * them rather than assign new lists, or the adapters would keep showing the old data.
     */
    private final List<ChapterPracticeCountModel> dataArray = new ArrayList<>();
    private final List<ErrorQuesChapterModel> errorDataArray = new ArrayList<>();
    private String questionSumNumber;
    private String name;
    private String courseId;
    /**
     * Used as the uuid of the synthetic "all questions" row in both lists, so picking that row
     * targets the whole course instead of one chapter.
     */
    private String courseUuid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_chapter_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        name = getIntent().getStringExtra("name");
        courseId = getIntent().getStringExtra("id");
        courseUuid = getIntent().getStringExtra("uuid");
        // tvTitle is assigned in initView, so this method relies on initView having run first or
        // this call throws a NullPointerException.
        tvTitle.setText(name);
        getCourseListIsTest();
    }

    @Override
    protected void initView() {
        mIvLeft = (ImageView) findViewById(R.id.mIvLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rvTestList = (RecyclerView) findViewById(R.id.rvTestList);
        // The label text also serves as the mode flag: the click handler compares it with the
        // exact string "全部 ", trailing space included, so changing either literal without the
        // other breaks the toggle.
        baseTvRight.setVisibility(View.VISIBLE);
        baseTvRight.setText("全部 ");
        baseTvRight.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_qiehuan_fabu, 0);
        // When the label reads "全部 " it switches to the wrong-question view and adapter, otherwise
        // back to the full list. Either way loadErrorData runs on every click, so the
        // wrong-question list is fetched again each time.
        baseTvRight.setOnClickListener(v -> {
            if (baseTvRight.getText().toString().equals("全部 ")) {
                baseTvRight.setText("仅错题 ");
                rvTestList.setAdapter(mErrorAdapter);
            } else {
                baseTvRight.setText("全部 ");
                rvTestList.setAdapter(mAdapter);
            }
        loadErrorData();
        });
        // Both adapters are built here, before any request starts, because the onNext handlers
        // call notifyDataSetChanged on them.
        initAdapter();
    }

    private void loadErrorData() {

        App.getInstance().getApiService().getWrongQuestionMsg(courseUuid, null)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog("");
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<ErrorQuesCountModel>>() {
                    @Override
                    public void onNext(BaseResponse<ErrorQuesCountModel> beanErrorWpQuesCountModels) {
                        // The list is cleared first, so a response with null data or no usable
                        // rows leaves an empty list rather than stale rows.
                        errorDataArray.clear();
                        if (beanErrorWpQuesCountModels.getData() != null) {
                            // Drops chapters with a zero question count and writes the kept ones
                            // back into the response's own list. For example, counts [3, 0, 2]
                            // become [3, 2].
                            if (Utils.isNotEmptyList(beanErrorWpQuesCountModels.getData().getChapterList())){
                                List<ErrorQuesCountModel.ErrorQuesChapterModel> newErrorList = new ArrayList<>();
                                for (ErrorQuesCountModel.ErrorQuesChapterModel chapterModel :beanErrorWpQuesCountModels.getData().getChapterList()){
                                    if (chapterModel.getQuestionCount()>0){
                                        newErrorList.add(chapterModel);
                                    }
                                }
                                beanErrorWpQuesCountModels.getData().getChapterList().clear();
                                beanErrorWpQuesCountModels.getData().getChapterList().addAll(newErrorList);
                            }

                            // Same in-place filtering for the type list, keeping only entries
                            // whose count is above zero.
                            if (Utils.isNotEmptyList(beanErrorWpQuesCountModels.getData().getTypeList())){
                                List<ErrorQuesCountModel.ErrorQuesTypeModel> errorTypeList = new ArrayList<>();
                                for (ErrorQuesCountModel.ErrorQuesTypeModel typeModel : beanErrorWpQuesCountModels.getData().getTypeList()){
                                    if (typeModel.getCount()>0){
                                        errorTypeList.add(typeModel);
                                    }
                                }
                                beanErrorWpQuesCountModels.getData().getTypeList().clear();
                                beanErrorWpQuesCountModels.getData().getTypeList().addAll(errorTypeList);
                            }

                            // Rows are added only when some chapter survived the filter or the
                            // course total is positive. A positive total also puts a synthetic
                            // "全部错题" row at index 0, holding courseUuid and the total. For
                            // example, total 5 with chapters [3, 2] gives rows all(5), 3, 2. Total
                            // 5 with no chapters left gives only the all row.
                            if (Utils.isNotEmptyList(beanErrorWpQuesCountModels.getData().getChapterList()) ||
                                    beanErrorWpQuesCountModels.getData().getQuestionCount()>0) {

                                errorDataArray.addAll(beanErrorWpQuesCountModels.getData().getChapterList());

                                if (beanErrorWpQuesCountModels.getData().getQuestionCount() > 0) {
                                    ErrorQuesCountModel.ErrorQuesChapterModel chapterModel = new ErrorQuesCountModel.ErrorQuesChapterModel();
                                    chapterModel.setChapterName("全部错题");
                                    chapterModel.setChapterUuid(courseUuid);
                                    chapterModel.setQuestionCount(beanErrorWpQuesCountModels.getData().getQuestionCount());

                                    errorDataArray.add(0, chapterModel);
                                }
                            }
                        }
                        // Called even when nothing was added, so that a cleared list empties the
                        // view.
                        mErrorAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading dialog is closed on both error and completion. On error,
                        // errorDataArray keeps whatever it held before.
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }

    @Override
    protected void initOnClickListenner() {
        mIvLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvLeft:
                finish();
                break;
        }

    }

    /**
     * Posts a JSON body of the form {"id": courseId} and rebuilds the practice list from the
     * reply.
     */
    public void getCourseListIsTest() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("id", courseId);

        JSONObject jsonObject = null;
        jsonObject = new JSONObject(paramMap);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());

        App.getInstance().getApiService().getChapterPracticeCount(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The dialog shown here is closed in onError or onComplete. onNext does
                        // not close it.
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<BeanChapterPracticeCount>() {
                    @Override
                    public void onNext(BeanChapterPracticeCount beanChapterPracticeCount) {
                        // The list is rebuilt as one synthetic "全部试题" row carrying the course
                        // total and courseUuid, followed by the server's chapters. For example,
                        // total 40 with chapters of 25 and 15 gives rows all(40), 25, 15.
                        dataArray.clear();
                        questionSumNumber = beanChapterPracticeCount.getData().getQuestionSumNumber() + "";

                        ChapterPracticeCountModel chapterPracticeCountModel = new ChapterPracticeCountModel();
                        chapterPracticeCountModel.setName("全部试题");
                        chapterPracticeCountModel.setQuestNumber(beanChapterPracticeCount.getData().getQuestionSumNumber());
                        chapterPracticeCountModel.setUuid(courseUuid);
                        dataArray.add(chapterPracticeCountModel);
                        dataArray.addAll(beanChapterPracticeCount.getData().getChapters());
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }


    private void initAdapter() {
        // A span count of 1 makes the grid a single-column list.
        rvTestList.setLayoutManager(new GridLayoutManager(this, 1));
        // Every item gets 5dp on all four sides, so neighbouring items end up 10dp apart.
        final int offset5 = ScreenUtils.dip2px(this, 5);
        rvTestList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(offset5, offset5, offset5, offset5);
            }
        });

        // The synthetic row is found by its name alone. It shows leftMarkView and hides
        // createUserIcon, while other rows do the reverse. A real chapter named "全部试题" would be
        // styled the same way.
        mAdapter = new CommonAdapter<ChapterPracticeCountModel>(this.dataArray, Utils.getContext(), R.layout.item_online_test_list_rcv) {
            @Override
            public void bindHolder(CommonHolder commonHolder, ChapterPracticeCountModel chapterPracticeCountModel, int position) {
                commonHolder.setText(R.id.online_test_child_list_test_name, chapterPracticeCountModel.getName());
                commonHolder.setText(R.id.tvOnlineTestChildListQuestion, chapterPracticeCountModel.getQuestNumber() + "题目");
                commonHolder.setText(R.id.tvOnlineTestChildListAuthor, chapterPracticeCountModel.getUserName());
                if (chapterPracticeCountModel.getName().equals("全部试题")) {
                    commonHolder.getView(R.id.leftMarkView).setVisibility(View.VISIBLE);
                    commonHolder.getView(R.id.createUserIcon).setVisibility(View.INVISIBLE);
                } else {
                    commonHolder.getView(R.id.leftMarkView).setVisibility(View.INVISIBLE);
                    commonHolder.getView(R.id.createUserIcon).setVisibility(View.VISIBLE);
                }
            }
        };
        mAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the row's question count as a string, its uuid as the chapter id and its
                // name as the title. For the synthetic row these are the course total and
                // courseUuid.
                showSeleDialog(dataArray.get(position).getQuestNumber() + "", dataArray.get(position).getUuid(), dataArray.get(position).getName());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        rvTestList.setAdapter(mAdapter);

        // Wrong-question rows always hide the author text and the user icon. The synthetic row is
        // again found by its name "全部错题" and is the only one showing leftMarkView.
        mErrorAdapter = new CommonAdapter<ErrorQuesChapterModel>(this.errorDataArray, Utils.getContext(), R.layout.item_online_test_list_rcv) {
            @Override
            public void bindHolder(CommonHolder commonHolder, ErrorQuesChapterModel bean, int position) {
                commonHolder.setText(R.id.online_test_child_list_test_name, bean.getChapterName());
                commonHolder.setText(R.id.tvOnlineTestChildListQuestion, bean.getQuestionCount() + "题目");
                commonHolder.getView(R.id.tvOnlineTestChildListAuthor).setVisibility(View.INVISIBLE);
                commonHolder.getView(R.id.createUserIcon).setVisibility(View.INVISIBLE);
                if (bean.getChapterName().equals("全部错题")) {
                    commonHolder.getView(R.id.leftMarkView).setVisibility(View.VISIBLE);
                } else {
                    commonHolder.getView(R.id.leftMarkView).setVisibility(View.INVISIBLE);
                }
            }
        };
        mErrorAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // For the synthetic row chapterUuid holds courseUuid, so the "courseUuid" extra
                // carries the course uuid for that row and a chapter uuid for the others. The
                // title extra is added only when the name is non-empty.
                ErrorQuesChapterModel bean = errorDataArray.get(position);
                Intent exerciseErrorIntent = new Intent(mContext, ErrorQuesExerciseActivity.class);
                if (Utils.isNotEmptyString(bean.getChapterName())) {
                    exerciseErrorIntent.putExtra("title", bean.getChapterName());
                }
                exerciseErrorIntent.putExtra("courseUuid", bean.getChapterUuid());
                startActivity(exerciseErrorIntent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Shows the choice dialog with the question count, then starts ExerciseQuesActivity with the
     * listener's two values added as the "suiji" and "suijiCount" extras, next to the title and
     * chapter id saved from the row.
     */
    private void showSeleDialog(String numbers, String chapterId, String title) {
        TextModeChoiceDialog testModeChoiceDialog = new TextModeChoiceDialog(this);
        testModeChoiceDialog.show();
        testModeChoiceDialog.initData(numbers);
        testModeChoiceDialog.setModeListener((suiji, suijiCount) -> {
            Intent intent = new Intent(ExerciseChapterListActivity.this, ExerciseQuesActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("chapterId", chapterId);
            intent.putExtra("suijiCount", suijiCount);
            intent.putExtra("suiji", suiji);
            startActivity(intent);
        });
    }


}
