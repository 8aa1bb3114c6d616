/*
 * Shows a course's published notices in a list that five tabs can filter by notice type. initView
 * reads the course uuid from the arguments and wires up the tabs, the pull-to-refresh and the
 * adapter. The first lazy load, every tab click and every pull-to-refresh all call getNoticeList.
 * getNoticeList posts a JSON body and either replaces the list contents or shows the empty or
 * error state. currType is the shared state: a tab click stores it, so later refreshes ask for the
 * same filter.
 */
package com.zm.cloudschool.ui.fragment.cloudclassroom;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.adapter.cloudclassroom.CourseNoticeAdapter;
import com.zm.cloudschool.entity.cloudclassroom.NoticeBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.manage.VersionControlManage;
import com.zm.cloudschool.ui.activity.cloudclassroom.NoticeDetailActivity;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.CollectionUtil;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.EmptyDataView;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class CourseNoticeFragment extends BaseLazyFragment implements View.OnClickListener {
    /**
     * Tab labels; onClick maps them to type codes: all 0, before class 1, in class 2, after class
     * 3, exam 4.
     */
    private TextView tvAllNotice, tvPrepareClassNotice, tvClassNotice, tvAfterClassNotice, tvExamNotice;
    private SmartRefreshLayout mSwipeRefreshLayout; //下拉刷新控件
    private RecyclerView recyclerView;
    public EmptyDataView emptyDataView;
    /**
     * List given to the adapter when it is built; each successful load clears the adapter's data
     * and refills it.
     */
    private final List<NoticeBean> mCourseNoticeBeanList = new ArrayList<>();
    private CourseNoticeAdapter adapter;
    private int courseId;
    private String courseUuid;
    /**
     * Type code of the selected tab, where 0 means all; the refresh listener and loadData read it
     * so they repeat the current filter.
     */
    private int currType = 0;

    public CourseNoticeFragment() {
    }

    /**
     * Fills courseUuid and courseId from the "uuid" and "id" arguments; with no arguments both
     * keep their defaults.
     */
    private void getIntentValue() {
        if (getArguments() == null) return;
        courseUuid = getArguments().getString("uuid");
        courseId = getArguments().getInt("id");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_notice;
    }


    @Override
    public void initView() {
        // Runs before the refresh listener and the first loadData, so courseUuid is set when a
        // request is built.
        getIntentValue();
        tvAllNotice = mView.findViewById(R.id.tv_all_nitoce);
        tvPrepareClassNotice = mView.findViewById(R.id.tv_prepare_class_nitoce);
        tvClassNotice = mView.findViewById(R.id.tv_class_nitoce);
        tvAfterClassNotice = mView.findViewById(R.id.tv_after_class_nitoce);
        tvExamNotice = mView.findViewById(R.id.tv_exam_notice);

        tvAllNotice.setOnClickListener(this);
        tvPrepareClassNotice.setOnClickListener(this);
        tvClassNotice.setOnClickListener(this);
        tvAfterClassNotice.setOnClickListener(this);
        tvExamNotice.setOnClickListener(this);

        emptyDataView = mView.findViewById(R.id.emptyDataView);
        recyclerView = mView.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = mView.findViewById(R.id.mSwipeRefreshLayout);


        // Pull-to-refresh reloads with the current tab's type; load-more is off because each
        // response is the whole list.
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> getNoticeList(courseUuid, currType));
        mSwipeRefreshLayout.setEnableLoadMore(false);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new CourseNoticeAdapter(mCourseNoticeBeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        /**
         * 如果正在审核设置不能点击
         */
        if (!VersionControlManage.getInstance().isHuaweiCurrVersionAuditing()) {
            adapter.setOnItemClickListener((adapter, view, position) -> {
                // Guards against an empty data list before indexing it by the clicked position.
                if (Utils.isNotEmptyList(adapter.getData())) {
                    NoticeBean courseNoticeBean = (NoticeBean) adapter.getData().get(position);
                    NoticeDetailActivity.startActivity(getActivity(), courseNoticeBean.getId());
                }
            });
        }
    }

    /**
     * Sets all five tabs to the grey colour, then gives the chosen tab the darker colour; the
     * highlight call must come last so it is not overwritten.
     */
    private void initNoticeTabView(TextView currSelectNoticeType) {
        tvAllNotice.setTextColor(getActivity().getResources().getColor(R.color.text_999999));
        tvPrepareClassNotice.setTextColor(getActivity().getResources().getColor(R.color.text_999999));
        tvClassNotice.setTextColor(getActivity().getResources().getColor(R.color.text_999999));
        tvAfterClassNotice.setTextColor(getActivity().getResources().getColor(R.color.text_999999));
        tvExamNotice.setTextColor(getActivity().getResources().getColor(R.color.text_999999));
        currSelectNoticeType.setTextColor(getActivity().getResources().getColor(R.color.text_333333));
    }

    @Override
    public void loadData() {
        // On the first lazy load currType is still 0, so all notices are requested.
        getNoticeList(courseUuid, currType);
    }


    @Override
    public void onClick(View view) {
        // Each case highlights its tab, stores the type in currType for later refreshes, then
        // requests that type.
        switch (view.getId()) {
            case R.id.tv_all_nitoce:
                initNoticeTabView(tvAllNotice);
                currType = 0;
                getNoticeList(courseUuid, 0);
                break;
            case R.id.tv_prepare_class_nitoce:
                initNoticeTabView(tvPrepareClassNotice);
                currType = 1;
                getNoticeList(courseUuid, 1);
                break;
            case R.id.tv_class_nitoce:
                initNoticeTabView(tvClassNotice);
                currType = 2;
                getNoticeList(courseUuid, 2);
                break;
            case R.id.tv_after_class_nitoce:
                initNoticeTabView(tvAfterClassNotice);
                currType = 3;
                getNoticeList(courseUuid, 3);
                break;
            case R.id.tv_exam_notice:
                initNoticeTabView(tvExamNotice);
                currType = 4;
                getNoticeList(courseUuid, 4);
                break;
        }
    }


    /**
     * 公告列表
     */
    private void getNoticeList(String courseUuid, int type) {
        // courseUuid and state "2" are always sent; type is added only when it is nonzero, so the
        // all tab sends no filter and the exam tab sends "type":"4".
        Map<String, String> params = new HashMap<>();
        params.put("courseUuid", courseUuid);
        if (type != 0) {
            params.put("type", type + "");
        }
        params.put("state", "2");
        JSONObject json = new JSONObject(params);
        // The map is serialized as a JSON object string and sent with a UTF-8 JSON content type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString());
        // The empty view shows its loading state each time the request is subscribed.
        normalApiService.getNoticeList(requestBody).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> emptyDataView.showLoading())
                .subscribe(new DisposableObserver<BaseResponse<List<NoticeBean>>>() {
                    @Override
                    public void onNext(BaseResponse<List<NoticeBean>> listBaseResponse) {
                        // A non-empty result clears the old items and then adds the new ones, so
                        // switching tabs does not pile up lists; otherwise the list is hidden and
                        // the empty view is shown.
                        if (CollectionUtil.isNotEmpty(listBaseResponse.getData())) {
                            adapter.getData().clear();
                            adapter.addData(listBaseResponse.getData());
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyDataView.hide();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyDataView.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows a network error message, hides the list and stops
                        // the refresh spinner, since onComplete is not reached after an error.
                        emptyDataView.setEmptyStr("网络错误，请稍后再试").show();
                        recyclerView.setVisibility(View.GONE);
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                    }

                    @Override
                    public void onComplete() {
                        // The success path stops the refresh spinner here, after onNext has
                        // finished.
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                    }
                });
    }

}
