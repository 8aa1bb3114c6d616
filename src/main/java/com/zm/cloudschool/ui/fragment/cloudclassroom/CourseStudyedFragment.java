/*
 * Loads a course's chapter and courseware tree and shows each top-level chapter as an expandable
 * group; clicking a child opens CourseWareListActivity. initView reads the arguments, sets up the
 * adapter and calls loadNew once; loadData is empty, so loading happens only when the view is
 * built. loadNew flattens each chapter's descendants into its tp_viewChildren, marks the first two
 * chapters open and assigns nesting levels. After a successful load, if default ids were passed
 * in, it searches the tree and opens the match, guarded by a flag so this happens once.
 */
package com.zm.cloudschool.ui.fragment.cloudclassroom;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.adapter.cloudclassroom.CourseStudyGroupAdapter;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.cloudclassroom.ChapterAndCoursewareBean;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseWareListActivity;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.CollectionUtil;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;
import com.zm.cloudschool.widget.EmptyDataView;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class CourseStudyedFragment extends BaseLazyFragment {
    private RecyclerView recyclerView;
    private String courseUuid;
    private int courseId;
    private EmptyDataView emptyDataView;
    /**
     * Top-level chapters, stored raw as ChapterAndCoursewareBean; the adapter shows them and
     * openWareId searches them.
     */
    private List dataArray = new ArrayList();
    private CourseStudyGroupAdapter groupAdapter;
    /**
     * Default ids come from the arguments; foundWareModelWithFoundModel parses the parent id with
     * Integer.parseInt.
     */
    private String defaultOpenWareId;
    private String defaultOpenWareIdParentId;
    /**
     * Set after the default courseware has been opened, so a reload through the error view's retry
     * does not open it again.
     */
    private boolean alreadyPushDefaultChapter;

    public CourseStudyedFragment() {
    }


    private void getIntentValue() {
        if (getArguments() == null) return;
        courseUuid = getArguments().getString("uuid");
        courseId = getArguments().getInt("id");
        defaultOpenWareId = getArguments().getString("defaultOpenWareId");
        defaultOpenWareIdParentId = getArguments().getString("defaultOpenWareIdParentId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_catalogue;
    }

    /**
     * Left empty because initView already calls loadNew.
     */
    @Override
    public void loadData() {
    }

    @Override
    public void initView() {
        getIntentValue();
        emptyDataView = mView.findViewById(R.id.emptyDataView);
        recyclerView = mView.findViewById(R.id.recyclerView);
        initAdapter();
        loadNew();
    }

    private void initAdapter() {
        groupAdapter = new CourseStudyGroupAdapter(getActivity(), dataArray);
        // Clicking a group header toggles that group between expanded and closed.
        groupAdapter.setOnHeaderClickListener((adapter, holder, groupPosition) -> {
            CourseStudyGroupAdapter courseStudyAdapter = (CourseStudyGroupAdapter) adapter;
            if (courseStudyAdapter.isExpand(groupPosition)) {
                courseStudyAdapter.closeGroup(groupPosition);
            } else {
                courseStudyAdapter.expandGroup(groupPosition);
            }
        });

        // childPosition indexes the group's flattened tp_viewChildren, which can include the intro
        // item and every descendant in depth-first order.
        groupAdapter.setOnChildClickListener((adapter, holder, groupPosition, childPosition) -> {
            ChapterAndCoursewareBean tempData = (ChapterAndCoursewareBean) groupAdapter.getmList().get(groupPosition);
            List<ChapterAndCoursewareBean> childDatas = tempData.getTp_viewChildren();
            if (Utils.isNotEmptyList(childDatas)) {
                openCourseWareDetailActivity(childDatas.get(childPosition));
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(groupAdapter);
    }

    /**
     * Passes the whole bean as a Serializable under "data", with its uuid and id as separate
     * extras.
     */
    private void openCourseWareDetailActivity(ChapterAndCoursewareBean wareModel) {
        Intent intent = new Intent(mContext, CourseWareListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", wareModel);
        intent.putExtras(bundle);
        intent.putExtra("uuid", wareModel.getUuid());
        intent.putExtra("id", wareModel.getId());
        mContext.startActivity(intent);
    }

    private void loadNew() {
        // Asks for the tree from the root: parentId "0" is sent as a string, while courseId is
        // sent as an int.
        Map<String, Object> params = new HashMap<>();
        params.put("parentId", "0");
        params.put("courseId", courseId);
        params.put("userid", UserInfoManager.getInstance().getUserId());
        RequestBody requestBody = Utils.createRequestBody(params);
        normalApiService.getChapterAndCourseware(requestBody).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> emptyDataView.showLoading())
                .subscribe(new DisposableObserver<List<ChapterAndCoursewareBean>>() {
                    @Override
                    public void onNext(List<ChapterAndCoursewareBean> chapterAndCoursewareBeans) {
                        if (CollectionUtil.isNotEmpty(chapterAndCoursewareBeans)) {
                            emptyDataView.hide();
                            for (int index = 0; index < chapterAndCoursewareBeans.size(); index++) {
                                ChapterAndCoursewareBean model = chapterAndCoursewareBeans.get(index);
                                ArrayList<ChapterAndCoursewareBean> tempData = new ArrayList();
                                // A chapter with instructions or any positive content count is
                                // flagged as an intro item and put first in its own child list;
                                // for example, a chapter with videoCount 3 appears at child 0,
                                // with its descendants after it.
                                if (ZMStringUtil.isNotEmpty(model.getInstructions()) || model.getVideoCount() > 0 ||
                                        model.getPptCount() > 0 || model.getCardCount() > 0 ||
                                        model.getNotesCount() > 0 || model.getExperCount() > 0 || model.getAnimaCount() > 0) {
                                    model.setTp_isIntroItem(true);
                                    tempData.add(model);
                                }
                                // Appends every descendant in depth-first order; children A (with
                                // A1 and A2) and B give A, A1, A2, B.
                                configChildDataWith(tempData, model);
                                // The flattened list is appended to whatever tp_viewChildren
                                // already holds for this bean.
                                model.getTp_viewChildren().addAll(tempData);
                                // Only index 0 and index 1 start expanded.
                                model.setTp_isOpen(index <= 1);
                                // Direct children get level 1, grandchildren level 2, and so on.
                                configTreeDataWithNextLevel(1, model);
                            }
                            // dataArray is replaced only when the response is non-empty; otherwise
                            // the adapter is rebound to the previous contents.
                            dataArray.clear();
                            dataArray.addAll(chapterAndCoursewareBeans);
                        }
                        groupAdapter.setData(dataArray);
                        groupAdapter.notifyDataSetChanged();
                        //若defaultOpenWareId有值，跳转到对应章节（只跳转一次）
                        if (ZMStringUtil.isNotEmpty(defaultOpenWareId) && ZMStringUtil.isNotEmpty(defaultOpenWareIdParentId) && !alreadyPushDefaultChapter) {
                            handleDefaultOpenWare();
                            // The flag is set after the call because handleDefaultOpenWare checks
                            // that it is still false.
                            alreadyPushDefaultChapter = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error view gets a reload button that runs loadNew again.
                        emptyDataView.setEmptyStr("请求连接超时，请稍后重试").setReloadBtn(() -> loadNew()).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Repeats the caller's check that both default ids are set and the default has not been opened
     * yet.
     */
    private void handleDefaultOpenWare() {
        if (!Utils.isEmptyString(defaultOpenWareId)
                && !Utils.isEmptyString(defaultOpenWareIdParentId) && !alreadyPushDefaultChapter) {
            openWareId(defaultOpenWareId, defaultOpenWareIdParentId);
        }
    }

    /**
     * Static, so all instances share it; openWareId resets it to null and
     * foundWareModelWithFoundModel fills it, so a failed search opens nothing.
     */
    static ChapterAndCoursewareBean wareIdwareModel;

    /**
     * The tree is searched with the parentId argument as the key, and the bean found there is
     * opened.
     */
    public void openWareId(String openWareId, String parentId) {
        wareIdwareModel = null;
        foundWareModelWithFoundModel(parentId, dataArray);
        if (wareIdwareModel != null) openCourseWareDetailActivity(wareIdwareModel);
    }

    /**
     * Walks the unflattened getChildren tree depth-first, testing each node before its children; a
     * node matches when its id or its courseId equals the parsed key, and parseInt throws
     * NumberFormatException on a non-numeric key.
     */
    private void foundWareModelWithFoundModel(String wareId, List array) {
        for (Object object : array) {
            ChapterAndCoursewareBean model = (ChapterAndCoursewareBean) object;
            if (model.getId() == Integer.parseInt(wareId) || model.getCourseId() == Integer.parseInt(wareId)) {
                wareIdwareModel = model;
                break;
            }
            if (Utils.isNotEmptyList(model.getChildren()) && model.getChildren().size() > 0) {
                foundWareModelWithFoundModel(wareId, model.getChildren());
            }
        }
    }

    /**
     * Recursively adds each child and then that child's own descendants, giving a preorder
     * flattening.
     */
    private void configChildDataWith(List tempData, ChapterAndCoursewareBean model) {
        if (model != null && Utils.isNotEmptyList(model.getChildren())) {
            for (ChapterAndCoursewareBean obj : model.getChildren()) {
                tempData.add(obj);
                if (Utils.isNotEmptyList(obj.getChildren())) {
                    configChildDataWith(tempData, obj);
                }
            }
        }
    }

    /**
     * Gives each child the level passed in, then recurses into its children with the level plus
     * one.
     */
    private void configTreeDataWithNextLevel(int zmLevel, ChapterAndCoursewareBean model) {
        if (model != null && Utils.isNotEmptyList(model.getChildren())) {
            for (ChapterAndCoursewareBean obj : model.getChildren()) {
                obj.setTp_zmLevel(zmLevel);
                if (Utils.isNotEmptyList(obj.getChildren())) {
                    configTreeDataWithNextLevel(zmLevel + 1, obj);
                }
            }
        }
    }


}
