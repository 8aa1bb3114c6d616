/*
 * Shows a student's wrong-question counts for one course package or chapter, split into a
 * three-column grid of question types and a list of chapters, and opens the matching practice or
 * chapter screen when an item is tapped. The host must call setSelectCoursePackageUuid before data
 * loads, and the "type" argument must be in the fragment's arguments before initView runs.
 * loadData and pull-to-refresh both go through loadErrorData, which rebuilds the two backing lists
 * from the server reply and then notifies both adapters. The tap handlers read those same lists by
 * position, so the lists and adapters must stay in step.
 */
package com.zm.cloudschool.ui.fragment.studyspace;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.ErrorQuesCountModel;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.studyspace.ErrorChapterActivity;
import com.zm.cloudschool.ui.activity.studyspace.ErrorQuesExerciseActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.Utils;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

public class ErrorQuesFragment extends BaseLazyFragment {
    RecyclerView typeRcView;
    RecyclerView chapterRcView;
    SmartRefreshLayout refreshLayout;

    private boolean needRefreshWhenShow;
    /**
     * Used both as the query key for loadErrorData and as the fallback course id when a type item
     * is tapped; it may be null or empty.
     */
    private String selectCoursePackageUuid;//课程包id 或者  章节id
    /**
     * Read from the "type" argument; the value "all" or an empty value means no type filter is
     * sent to the server.
     */
    private String mType;//模块名称


    /**
     * Takes effect on the next load only; it does not trigger a reload by itself.
     */
    public void setSelectCoursePackageUuid(String selectCoursePackageUuid){
        this.selectCoursePackageUuid = selectCoursePackageUuid;
    }

    /**
     * Does nothing until the fragment view exists or if the layout has no courseNameTV; a null or
     * empty title clears the text rather than leaving the old one.
     */
    public void setCourseTitle(String title){
        if (mView != null){
            TextView textView = mView.findViewById(R.id.courseNameTV);
            if (textView != null){
                if (!Utils.isNotEmptyString(title)){
                    title = "";
                }
                textView.setText(title);
            }
        }
    }

    /**
     * Stored for callers only; nothing in this class reads the flag or reloads because of it.
     */
    public boolean isNeedRefreshWhenShow() {
        return needRefreshWhenShow;
    }

    public void setNeedRefreshWhenShow(boolean needRefreshWhenShow) {
        this.needRefreshWhenShow = needRefreshWhenShow;
    }


    private final List<ErrorQuesCountModel.ErrorQuesTypeModel> typeBeanList = new ArrayList<>();
    private CommonAdapter typeRcViewAdapter;

    private final List<ErrorQuesCountModel.ErrorQuesChapterModel> chapterBeanList = new ArrayList<>();
    private CommonAdapter chapterRcViewAdapter;

    private ErrorQuesCountModel dataModel;


    @Override
    public void initView() {
        // Throws if the fragment was created without arguments, so the host must always supply a
        // bundle.
        mType = getArguments().getString("type");

        typeRcView = mView.findViewById(R.id.typeRecyclerView);
        chapterRcView = mView.findViewById(R.id.chapterRecyclerView);
        refreshLayout = mView.findViewById(R.id.mSwipeRefreshLayout);
        // Scrolls the type grid back to the top before reloading so the refreshed grid starts at
        // its first item.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            typeRcView.scrollToPosition(0);
            loadErrorData();
        });
        // Disabling nested scrolling keeps both lists from taking part in nested scrolling with
        // their parent layout.
        typeRcView.setNestedScrollingEnabled(false);
        chapterRcView.setNestedScrollingEnabled(false);
        initAdapter();
    }

    @Override
    public void loadData() {
        loadErrorData();
    }

    /**
     * Builds one adapter per list over the fields typeBeanList and chapterBeanList; because the
     * adapters hold these same list objects, loadErrorData must clear and refill them in place
     * rather than replace them.
     */
    private void initAdapter() {
        typeRcViewAdapter = new CommonAdapter<ErrorQuesCountModel.ErrorQuesTypeModel>(typeBeanList, getActivity(), R.layout.item_ques_error_type) {
            @Override
            public void bindHolder(CommonHolder holder, ErrorQuesCountModel.ErrorQuesTypeModel data, int position) {
                // A null or empty type name shows as a blank title instead of the text "null".
                String str = "";
                if (Utils.isNotEmptyString(data.getType())){
                    str = data.getType();
                }
                holder.setText(R.id.title, str);
                holder.setText(R.id.countTV, "" + data.getCount());
            }
        };
        typeRcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This grid manager replaces the linear one set just above, so the type items show in
        // three columns.
        typeRcView.setLayoutManager(new GridLayoutManager(mContext,3));
        typeRcView.setAdapter(typeRcViewAdapter);
        typeRcViewAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                ErrorQuesCountModel.ErrorQuesTypeModel data = typeBeanList.get(position);
                // A type item opens practice for the whole selected package filtered by that type,
                // and the type name doubles as the screen title.
                openErrorQuesExerciseActivity(selectCoursePackageUuid,data.getType(), mType,data.getType());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        chapterRcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        chapterRcViewAdapter = new CommonAdapter<ErrorQuesCountModel.ErrorQuesChapterModel>(chapterBeanList, getActivity(), R.layout.item_my_mistake_list) {
            @Override
            public void bindHolder(CommonHolder holder, ErrorQuesCountModel.ErrorQuesChapterModel data, int position) {
                holder.setText(R.id.tvMistakeList, data.getChapterName());
                holder.setText(R.id.tvWarnNum, "" + data.getQuestionCount());
            }
        };
        chapterRcView.setAdapter(chapterRcViewAdapter);
        chapterRcViewAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ErrorQuesCountModel.ErrorQuesChapterModel data = chapterBeanList.get(position);
                // A chapter item sends its own chapter id with no type filter; for the added
                // "全部错题" row this id is the package id, or null when no package is selected.
                openErrorQuesExerciseActivity(data.getChapterUuid(),null, mType,data.getChapterName());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }


    /**
     *
     * @param courseUuid  章节id或者课程id
     * @param quesType  题型
     * @param exerciseMethod  模块名称
     * @param title   练习题跳转的标题名称  直接传章节名称或者题型名称
     */

    private void openErrorQuesExerciseActivity(String courseUuid, String quesType, String exerciseMethod,String title) {
        // Opens practice when courseUuid is empty or a package is selected, and otherwise opens
        // the chapter screen. For example, with no package selected, a chapter row with id "c1"
        // goes to ErrorChapterActivity, while the "全部错题" row with a null id goes to practice.
        if(!Utils.isNotEmptyString(courseUuid) || !Utils.isEmptyString(selectCoursePackageUuid)){
            Intent intent = new Intent(getActivity(), ErrorQuesExerciseActivity.class);
            if (Utils.isNotEmptyString(title)){
                intent.putExtra("title", title);
            }
            // A non-empty question type overwrites the title set just above, so type practice is
            // always titled by the type.
            if (Utils.isNotEmptyString(quesType)){
                intent.putExtra("title", quesType);
            }
            intent.putExtra("exerciseMethod", exerciseMethod);
            intent.putExtra("quesType", quesType);
            intent.putExtra("courseUuid", courseUuid);
            startActivity(intent);
        }else {
            Intent intent = new Intent(getActivity(), ErrorChapterActivity.class);
            intent.putExtra("type", mType);
            intent.putExtra("courseUuid", courseUuid);
            intent.putExtra("courseTitle", title);
            startActivity(intent);
        }

    }


    /**
     * Flow: map mType to an optional filter, request counts, then on a non-null reply rebuild both
     * lists. The chapter list gets a summary row first, then every chapter with at least one
     * question. A null reply body leaves the previous lists and views unchanged.
     */
    public void loadErrorData() {
        String type = null;
        if (Utils.isNotEmptyString(mType) && !mType.equals("all")) {
            type = mType;
        }
        normalApiService.getWrongQuestionMsg(selectCoursePackageUuid, type)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> showDialog(""))
                .subscribe(new DisposableObserver<BaseResponse<ErrorQuesCountModel>>() {
                    @Override
                    public void onNext(BaseResponse<ErrorQuesCountModel> response) {
                        if (response.getData() != null) {
                            // Both lists are cleared only once a reply with data has arrived, so a
                            // failed request keeps the old items on screen.
                            chapterBeanList.clear();
                            typeBeanList.clear();

                            dataModel = response.getData();
                            if (Utils.isNotEmptyList(dataModel.getTypeList())){
                                for (ErrorQuesCountModel.ErrorQuesTypeModel typeModel : dataModel.getTypeList()){
                                    // Types with zero wrong questions are dropped, so the grid
                                    // shows only types the student can practise.
                                    if (typeModel.getCount() > 0){
                                        typeBeanList.add(typeModel);
                                    }
                                }
                            }
                            
                            // The summary row exists only when the total is above zero. For
                            // example, a total of 12 adds "全部错题" showing 12 as the first row,
                            // ahead of the real chapters.
                            if (dataModel.getQuestionCount() >0){
                                ErrorQuesCountModel.ErrorQuesChapterModel chapterModel = new ErrorQuesCountModel.ErrorQuesChapterModel();
                                chapterModel.setChapterName("全部错题");
                                chapterModel.setQuestionCount(dataModel.getQuestionCount());
                                if (Utils.isNotEmptyString(selectCoursePackageUuid)){
                                    chapterModel.setChapterUuid(selectCoursePackageUuid);
                                }
                                chapterBeanList.add(chapterModel);
                            }
                            if (Utils.isNotEmptyList(dataModel.getChapterList())){
                                for (ErrorQuesCountModel.ErrorQuesChapterModel chapterModel : dataModel.getChapterList()){
                                    if (chapterModel.getQuestionCount() > 0){
                                        chapterBeanList.add(chapterModel);
                                    }
                                }
                            }
                            typeRcViewAdapter.notifyDataSetChanged();
                            chapterRcViewAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both the error and completion paths stop the refresh animation and close
                        // the loading dialog that was opened at subscribe time.
                        Utils.finishRefreshAndLoadMore(refreshLayout);
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        Utils.finishRefreshAndLoadMore(refreshLayout);
                        dissMissDialog();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mistake;
    }
}
