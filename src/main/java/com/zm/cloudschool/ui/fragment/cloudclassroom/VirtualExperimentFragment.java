/*
 * Lists the virtual-experiment materials (specimens, slides, images and more) for one chapter,
 * with a chapter picker popup and a filter popup. courseUuid holds the course root, and
 * tempCourseUuid holds the chapter now listed. loadData fetches the chapter tree and the list.
 * Each pick in the tree popup or the filter popup calls loadNew, which clears the list and
 * requests it again with the current filter flags. isLoading blocks both popups while a list
 * request is running. Adapter item taps open SideDetailActivity.
 */
package com.zm.cloudschool.ui.fragment.cloudclassroom;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.adapter.cloudclassroom.CourseVirtualExperimentAdapter;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.common.EventCenter;
import com.zm.cloudschool.entity.cloudclassroom.CourseDetailBean;
import com.zm.cloudschool.entity.cloudclassroom.CourseVirtualExperimentResponse;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.http.api.NormalApiService;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RetrofitClient;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.home.SideDetailActivity;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.CollectionUtil;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.EmptyDataView;
import com.zm.cloudschool.widget.course.CourseTreeDataView;
import com.zm.cloudschool.widget.course.VirtualExperimentTagView;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 虚拟实验Fragment
 */
public class VirtualExperimentFragment extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Course root UUID from the arguments or the course event; sent as byUuid for the tree and
     * compared with the picked chapter to decide whether results open expanded.
     */
    private String courseUuid;

    private RelativeLayout rlCourseTreeChoice;
    private TextView tvChaperName;
    private ImageView ivArrow;
    private CourseTreeDataView treeDataView;
    private TextView tvChoiceTag;
    private VirtualExperimentTagView chioceTagView;
    /**
     * Chapter currently listed; every loadNew call here passes it, including reload buttons.
     */
    private String tempCourseUuid;
    private RecyclerView recyclerView;
    private EmptyDataView emptyDataView;
    //标本
    private boolean isChoiceSample;
    //切片
    private boolean isChoiceSlide;
    //电镜图
    private boolean isChoiceDjt;
    //影像资料
    private boolean isChoiceYxzl;
    //示图练习
    private boolean isChoiceStlx;

    /**
     * Label filters: when set, they add the values 1 and 2 to labelTypeArr in loadNew.
     */
    private boolean isChoiceTag1, isChoiceTag2;

    private CourseVirtualExperimentAdapter mAdapter;
    /**
     * Handed to the adapter as its backing list at construction.
     */
    private final List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> contentList = new ArrayList<>();

    /**
     * Holds the last non-empty tree response; it is given to treeDataView.
     */
    private final List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> treeDataList = new ArrayList<>();

    private CourseDetailBean courseDetailBean;

    /**
     * Set true at the start of loadNew and back to false in onError or onComplete; while true,
     * onClick ignores taps on both popup triggers.
     */
    private boolean isLoading;

    /**
     * Default filters: specimens, slides and electron-microscope images on; imaging, diagram
     * practice and both labels off.
     */
    public VirtualExperimentFragment() {
        isChoiceSample = true;
        isChoiceSlide = true;
        isChoiceDjt = true;
        isLoading = false;
    }

    /**
     * Both UUIDs start equal, so the first list shows the course root.
     */
    private void getIntentValue() {
        if (getArguments() == null) {
            return;
        }
        courseUuid = getArguments().getString("uuid");
        tempCourseUuid = courseUuid;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_virtual_experiment;
    }


    @Override
    public void initView() {
        getIntentValue();
        View line = mView.findViewById(R.id.line);
        tvChaperName = mView.findViewById(R.id.tv_chaper_name);
        ivArrow = mView.findViewById(R.id.iv_arrow);
        rlCourseTreeChoice = mView.findViewById(R.id.rl_course_tree_choice);
        rlCourseTreeChoice.setOnClickListener(this);
        tvChoiceTag = mView.findViewById(R.id.tv_choice_tag);
        tvChoiceTag.setOnClickListener(this);
        // Both popups are anchored on the divider view found above.
        chioceTagView = new VirtualExperimentTagView(getActivity(), line);
        treeDataView = new CourseTreeDataView(getActivity(), line);
        emptyDataView = mView.findViewById(R.id.emptyDataView);
        recyclerView = mView.findViewById(R.id.recyclerView);

        initAdapter();
    }

    /**
     * The count arrives as a string; a non-numeric value throws NumberFormatException, which is
     * caught and printed, and no screen opens.
     */
    private void initAdapter() {
        mAdapter = new CourseVirtualExperimentAdapter(contentList);
        mAdapter.setListener((o, count) -> {
            try {
                int countInt = Integer.parseInt(count);
                SideDetailActivity.startActivity(getActivity(), o.getUuid(), o.getSlideName(), countInt);

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter.setTopLevel(true);
        recyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_course_tree_choice:
                if (!isLoading) {
                    showTreeDataView();
                }
                break;
            case R.id.tv_choice_tag:
                if (!isLoading) {
                    showChioceTagView();
                }
                break;
        }
    }


    /**
     * The arrow points up while the popup is open and goes back down on dismiss; the listener is
     * set again on every show.
     */
    public void showTreeDataView() {
        ivArrow.setImageResource(R.mipmap.icon_arrow_up2);
        treeDataView.setItemClickListener(new CourseTreeDataView.ChioceClickListener() {
            @Override
            public void onDismiss() {
                ivArrow.setImageResource(R.mipmap.icon_arrow_down2);
            }

            @Override
            public void itemClickListener(CourseTreeNodeTotalMapBean.CourseTreeNodeModel currentTabModel) {
                treeDataView.dismiss();
                tvChaperName.setText(currentTabModel.getLabel());
                // Picking the chapter already listed only updates the label and closes the popup.
                if (currentTabModel.getId().equals(tempCourseUuid)) {
                    return;
                }
                tempCourseUuid = currentTabModel.getId();
                // Results open expanded only away from the root: picking "C1" under root "R" calls
                // loadNew("C1", true), and going back to "R" calls loadNew("R", false).
                boolean b = !tempCourseUuid.equals(courseUuid);
                loadNew(tempCourseUuid, b);
            }
        });
        treeDataView.show();
    }

    /**
     * The tag icon switches to its chosen state while the popup is open; a selection copies all
     * seven flags into the fields before reloading, so loadNew reads the new values.
     */
    public void showChioceTagView() {
        tvChoiceTag.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_course_vir_choice_1, 0, 0, 0);
        chioceTagView.setItemClickListener(new VirtualExperimentTagView.ChioceClickListener() {


            @Override
            public void onDismiss() {
                tvChoiceTag.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_course_vir_choice_0, 0, 0, 0);
            }

            @Override
            public void itemClickListener(boolean isChoiceSlide, boolean isChoiceSample, boolean isChoiceDjt, boolean isChoiceYxzl, boolean isChoiceStlx, boolean isFilterTag1, boolean isFilterTag2) {
                chioceTagView.dismiss();
                VirtualExperimentFragment.this.isChoiceSlide = isChoiceSlide;
                VirtualExperimentFragment.this.isChoiceSample = isChoiceSample;
                VirtualExperimentFragment.this.isChoiceDjt = isChoiceDjt;
                VirtualExperimentFragment.this.isChoiceYxzl = isChoiceYxzl;
                VirtualExperimentFragment.this.isChoiceStlx = isChoiceStlx;
                VirtualExperimentFragment.this.isChoiceTag1 = isFilterTag1;
                VirtualExperimentFragment.this.isChoiceTag2 = isFilterTag2;
                loadNew(tempCourseUuid, true);
            }
        });
        chioceTagView.show();
    }


    /**
     * Not sticky, so only events posted while this fragment is registered arrive. It updates the
     * UUIDs and the label but starts no request; tvChaperName is checked because it is assigned
     * only in initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        final String eventCode = eventCenter.getEventCode();
        switch (eventCode) {
            case "send_course_detail": {
                CourseDetailBean bean = (CourseDetailBean) eventCenter.getData();
                courseDetailBean = bean;
                if (bean != null) {
                    this.courseUuid = bean.getUuid();
                    this.tempCourseUuid = this.courseUuid;
                    if (tvChaperName != null) {
                        tvChaperName.setText(courseDetailBean.getName());
                    }
                }
                break;
            }

        }
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void loadData() {
        // The tree and the list requests run in parallel; the list uses tempCourseUuid, which is
        // the argument UUID or a UUID from an earlier course event.
        loadCourseTreeList();
        loadNew(tempCourseUuid, false);
    }

    /**
     * Sends the chapter and the five content flags, plus labelTypeArr built from the label
     * filters, e.g. tag1 on and tag2 off gives [1]. The adapter is cleared before the request so
     * old items vanish at once.
     */
    private void loadNew(String chapterUuid, boolean isOpen) {
        Map<String, Object> map = new HashMap<>();
        map.put("ChapterUUID", chapterUuid);
        map.put("specimenFlag", isChoiceSample);
        map.put("slidesFlag", isChoiceSlide);
        map.put("imageFlag", isChoiceDjt);
        map.put("micrograph", isChoiceYxzl);
        map.put("testFlag", isChoiceStlx);
        List<Integer> list = new ArrayList<>();
        if (isChoiceTag1) {
            list.add(1);
        }
        if (isChoiceTag2) {
            list.add(2);
        }
        map.put("labelTypeArr", list);
        isLoading = true;
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        RequestBody body = Utils.createRequestBody(map);
        RetrofitClient.getInstance().create(NormalApiService.class).getChapterSlides(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs when the request is subscribed, so the loading view replaces the
                        // list until a result arrives.
                        emptyDataView.showLoading();
                        recyclerView.setVisibility(View.GONE);
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<CourseVirtualExperimentResponse>>() {
                    @Override
                    public void onNext(@NonNull BaseResponse<CourseVirtualExperimentResponse> baseResponse) {
                        // A flag of 0 is treated as success; any other flag shows a toast and an
                        // error view with a reload button.
                        if (baseResponse.getFlag().doubleValue() == 0.0) {
                            if (baseResponse.getData() != null && CollectionUtil.isNotEmpty(baseResponse.getData().courseMedicalTrees)) {
                                List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> list = baseResponse.getData().courseMedicalTrees;
                                // Marks every returned top-level node open; children are left
                                // untouched.
                                if (isOpen) {
                                    for (int i = 0; i < list.size(); i++) {
                                        list.get(i).isOpen = true;
                                    }
                                }
                                mAdapter.addData(baseResponse.getData().courseMedicalTrees);
                                emptyDataView.hide();
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                emptyDataView.show();
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtils.showShort(R.string.s_request_error);
                            // The retry reloads the current chapter with isOpen false.
                            emptyDataView.setEmptyStr(getString(R.string.s_request_error)).setReloadBtn(() -> loadNew(tempCourseUuid, false)).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        isLoading = false;
                        // Request failures, including timeouts, show this message with the same
                        // retry.
                        emptyDataView.setEmptyStr("请求连接超时，请稍后重试").setReloadBtn(() -> loadNew(tempCourseUuid, false)).show();
                    }

                    @Override
                    public void onComplete() {
                        isLoading = false;
                    }
                });
    }


    /**
     * Fetches the chapter tree for the course root and this user; an empty result keeps the
     * previous tree in the popup.
     */
    @SuppressLint("CheckResult")
    public void loadCourseTreeList() {
        Map<String, Object> map = new HashMap<>();

        map.put("byType", 1);
        map.put("byCode", UserInfoManager.getInstance().getUserId());
        map.put("byUuid", courseUuid);

        RequestBody body = Utils.createRequestBody(map);

        App.getInstance().getApiService().getCourseTreeList(body)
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

                if (CollectionUtil.isNotEmpty(totalBean.getList())) {
                    // Replaced rather than appended, so repeated loads do not duplicate chapters.
                    treeDataList.clear();
                    treeDataList.addAll(totalBean.getList());
                    treeDataView.setNewData(treeDataList);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                dissMissDialog();
            }

            @Override
            public void onComplete() {
                dissMissDialog();
            }
        });
    }

}
