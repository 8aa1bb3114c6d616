/*
 * Shows, for one course chapter, how many pre-class, in-class and after-class tests are completed
 * out of the total, and lets the user pick another chapter from a popup tree. Loading starts when
 * the sticky "send_course_detail" event arrives: it fills courseUuid and courseTimetableId, then
 * fetches the chapter tree and the test counts side by side. The tree response is turned by
 * configTreeDataWith into TableTreeNodelModel nodes for TableTreeHorizontalView. Picking a node
 * with treeType of 1 or more replaces courseUuid and reloads the counts, so the three row taps
 * then open CourseExamListActivity for that chapter.
 */
package com.zm.cloudschool.ui.fragment.cloudclassroom;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.common.EventCenter;
import com.zm.cloudschool.entity.cloudclassroom.CourseClassExamBean;
import com.zm.cloudschool.entity.cloudclassroom.CourseDetailBean;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseExamListActivity;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.CollectionUtil;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;
import com.zm.cloudschool.widget.tabletree.TableTreeHorizontalView;
import com.zm.cloudschool.widget.tabletree.TableTreeNodelModel;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 测题Fragment
 */
public class ExamCourseFragment extends BaseLazyFragment {

    private CourseDetailBean courseDetailBean;
    private int courseId;
    /**
     * Set only from the course event; stays 0 before it, and a value of 0 or less is left out of
     * the statistics request.
     */
    private int courseTimetableId;
    /**
     * Starts as the "uuid" argument and is replaced by the course event and by tree selection;
     * both requests return early while it is empty.
     */
    private String courseUuid;

    private TextView tv_catalog;
    private TextView tv_prepare_class_exam, tv_class_study, tv_after_class_exam;
    /**
     * Popup tree anchored under tv_catalog; created in initTableTreeView after tv_catalog is
     * looked up.
     */
    private TableTreeHorizontalView tableTreeView;


    /**
     * Reads "id" (default 0) and "uuid" (null if absent); with no arguments the fields keep their
     * defaults.
     */
    private void getIntentValue() {
        if (getArguments() == null) {
            return;
        }
        courseId = getArguments().getInt("id", 0);
        courseUuid = getArguments().getString("uuid");
    }

    public ExamCourseFragment() {
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_exam_course;
    }


    @Override
    public void initView() {
        tv_catalog = mView.findViewById(R.id.tv_catalog);
        tv_prepare_class_exam = mView.findViewById(R.id.tv_prepare_class_exam);
        tv_class_study = mView.findViewById(R.id.tv_class_study);
        tv_after_class_exam = mView.findViewById(R.id.tv_after_class_exam);

        // tv_catalog must be found before initTableTreeView uses it as the popup anchor; the
        // catalog click listener reads tableTreeView only when tapped, so building the tree
        // afterwards is fine.
        getIntentValue();
        initViewAction();
        initTableTreeView();
    }

    private void initViewAction() {

        tv_catalog.setOnClickListener(view -> {
            tableTreeView.show();
        });


        // The type codes "1", "2" and "3" follow the same order as testComplete1..3 shown in
        // initViewData.
        mView.findViewById(R.id.ll_prepare_class_exam).setOnClickListener(listener -> {
            CourseExamListActivity.startActivity(getActivity(), "预习检测", "1", courseUuid, courseTimetableId);
        });
        mView.findViewById(R.id.ll_class_exam).setOnClickListener(listener -> {
            CourseExamListActivity.startActivity(getActivity(), "课堂检测", "2", courseUuid, courseTimetableId);
        });
        mView.findViewById(R.id.ll_after_class_exam).setOnClickListener(listener -> {
            CourseExamListActivity.startActivity(getActivity(), "课后检测", "3", courseUuid, courseTimetableId);
        });

    }


    /**
     * Asks for the tree of the current course for this user, with belong values "3" and "6"; the
     * untyped observer casts each emitted item to CourseTreeNodeTotalMapBean.
     */
    @SuppressLint("CheckResult")
    public void loadCourseTreeList() {
        if (ZMStringUtil.isEmpty(courseUuid)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();

        map.put("byType", 1);
        map.put("byCode", UserInfoManager.getInstance().getUserId());
        map.put("belong", new String[]{"3", "6"});
        map.put("byUuid", courseUuid);

        RequestBody body = Utils.createRequestBody(map);

        normalApiService.getCourseTreeList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).subscribe(new DisposableObserver() {
            @Override
            public void onNext(@NonNull Object o) {
                CourseTreeNodeTotalMapBean totalBean = (CourseTreeNodeTotalMapBean) o;

                // An empty list leaves any earlier tree and the catalog button's visibility as
                // they were.
                if (Utils.isNotEmptyList(totalBean.getList())) {
                    List<TableTreeNodelModel> arr = new ArrayList();
                    configTreeDataWith(totalBean.getList(), arr, 0, null);
                    if (Utils.isNotEmptyList(arr)) {
                        // Marks the first root as selected for display only; this does not call
                        // getTestSubmitStatistics.
                        TableTreeNodelModel m = arr.get(0);
                        m.setSelect(true);
                    }
                    tableTreeView.setTreeModelArray(arr);
                    tv_catalog.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Called on both end paths, although this method opens no dialog itself.
                dissMissDialog();
            }

            @Override
            public void onComplete() {
                dissMissDialog();
            }
        });
    }


    /**
     * Builds the JSON body by hand, e.g. courseUuid "abc" with courseTimetableId 0 gives
     * {"userid":…, "chapterUuid":"abc"} with no timetable key.
     */
    private void getTestSubmitStatistics() {

        if (ZMStringUtil.isEmpty(courseUuid)) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", UserInfoManager.getInstance().getUserId());
        map.put("chapterUuid", courseUuid);

        if (courseTimetableId > 0) {
            map.put("courseTimetableId", courseTimetableId);
        }

        JSONObject jsonObject = new JSONObject(map);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());

        normalApiService.getTestSubmitStatistics(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<CourseClassExamBean>>() {
                    @Override
                    public void onNext(@NonNull BaseResponse<CourseClassExamBean> response) {
                        // Null data or a failed request leaves the last counts on screen; errors
                        // are not reported.
                        if (response.getData() == null) {
                            return;
                        }
                        initViewData(response.getData());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Each label is "complete/count", e.g. testComplete1 = 2 and testCount1 = 5 show "2/5".
     */
    private void initViewData(CourseClassExamBean bean) {

        if (bean == null) {
            return;
        }

        tv_prepare_class_exam.setText(bean.testComplete1 + "/" + bean.testCount1);
        tv_class_study.setText(bean.testComplete2 + "/" + bean.testCount2);
        tv_after_class_exam.setText(bean.testComplete3 + "/" + bean.testCount3);

    }


    /**
     * Depth-first copy: each node is appended to subArr in input order, and its children are built
     * into a fresh list at level + 1 with the node as superNode, then added to its childArr.
     * Example: root A with children B and C gives subArr = [A] at level 0 and A.childArr = [B, C]
     * at level 1.
     */
    private void configTreeDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> arr, List subArr, int level,
                                    TableTreeNodelModel superNode) {
        if (CollectionUtil.isNotEmpty(arr)) {
            for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel model : arr) {
                TableTreeNodelModel treeModel = new TableTreeNodelModel();
                treeModel.setName(model.getLabel());
                treeModel.setId(model.getId());
                treeModel.setRelCourseTreeModel(model);
                treeModel.setLevel(level);
                treeModel.setSuperNode(superNode);

                subArr.add(treeModel);

                if (Utils.isNotEmptyList(model.getChildren())) {
                    List array = new ArrayList();
                    configTreeDataWith(model.getChildren(), array, level + 1, treeModel);
                    treeModel.getChildArr().addAll(array);

                }
            }
        }
    }


    private void initTableTreeView() {
        // The popup height is half the screen height converted from pixels to dp.
        tableTreeView = new TableTreeHorizontalView(mContext, tv_catalog,
                ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2);
        tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void singleSelectBlock(String keyId) {
            }

            @Override
            public void multiSelectBlock(List<String> arr) {

            }

            @Override
            public void itemClickBlock(TableTreeNodelModel model) {
                if (model != null) {
                    CourseTreeNodeTotalMapBean.CourseTreeNodeModel courseTreeNodeModel = model.getRelCourseTreeModel();
                    // Only nodes with treeType 1 or more are acted on; other taps do nothing. The
                    // new courseUuid also becomes the chapter used by the three exam-list taps.
                    if (courseTreeNodeModel != null && courseTreeNodeModel.getTreeType() >= 1) {

                        courseUuid = courseTreeNodeModel.getId();
                        getTestSubmitStatistics();
                    }
                }
            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel model, boolean showOrHide) {

            }
        });
    }


    /**
     * Sticky, so a course event posted before this fragment registered is still delivered when it
     * registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventCenter eventCenter) {

        final String eventCode = eventCenter.getEventCode();
        switch (eventCode) {
            case "send_course_detail": {
                CourseDetailBean bean = (CourseDetailBean) eventCenter.getData();
                courseDetailBean = bean;
                if (bean != null) {
                    this.courseUuid = bean.getUuid();
                    courseTimetableId = bean.getNowCourseTimeId();
                    courseId = bean.getId();
                    loadCourseTreeList();
                    // The two requests run in parallel, and neither waits for the other.
                    getTestSubmitStatistics();
                }
                break;
            }
        }
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    /**
     * Left empty because loading is started by the course event instead.
     */
    @Override
    public void loadData() {

    }

}
