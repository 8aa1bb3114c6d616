/*
 * Shows exam statistics for one course package. It posts the package id, fills three summary
 * labels from the reply, and lists the per-dimension rates in a RecyclerView. An owner sets the
 * package id, title and needRefreshWhenShow from outside. loadData handles the first lazy load,
 * and setUserVisibleHint reloads when the page is shown again after the package changed. Requests
 * go through RxUtils for threading and error mapping. A loading dialog opens on subscribe and
 * closes on complete or error.
 */
package com.zm.cloudschool.ui.fragment.studyspace;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.studyspace.AchievementStatisticBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.observers.DisposableObserver;

/**
 * 成绩统计：所选课程包下的考试总数、缺考数、及格率，以及各维度的得分率
 */
public class ScoreStatisticsFragment extends BaseLazyFragment {

    private TextView courseNameTV;
    private TextView sumSizeTV;
    private TextView lackSizeTV;
    private TextView passRateTV;
    private RecyclerView dimensionRV;
    private CommonAdapter<AchievementStatisticBean.DimensionDatasBean> mAdapter;
    /**
     * Backing list shared with mAdapter. It is cleared and refilled in place so the adapter keeps
     * the same reference.
     */
    private final List<AchievementStatisticBean.DimensionDatasBean> dimensionList = new ArrayList<>();

    // 课程包 id，null 表示全部
    private String selectCoursePackageId;
    private String courseTitle;
    /**
     * Set by the owner when the course package changes. Whichever load runs next resets it to
     * false.
     */
    private boolean needRefreshWhenShow;

    public void setSelectCoursePackageId(String selectCoursePackageId) {
        this.selectCoursePackageId = selectCoursePackageId;
    }

    // 可能在视图创建之前调用，此时只记下标题，initView 里再显示
    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
        if (courseNameTV != null) {
            courseNameTV.setText(Utils.isNotEmptyString(this.courseTitle) ? this.courseTitle : "");
        }
    }

    public void setNeedRefreshWhenShow(boolean needRefreshWhenShow) {
        this.needRefreshWhenShow = needRefreshWhenShow;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_score_statistics;
    }

    @Override
    public void initView() {
        courseNameTV = mView.findViewById(R.id.mTvTag1);
        // Shows a title that was set before the view existed, or an empty label when there is
        // none.
        courseNameTV.setText(Utils.isNotEmptyString(courseTitle) ? courseTitle : "");
        sumSizeTV = mView.findViewById(R.id.sumSizeTV);
        lackSizeTV = mView.findViewById(R.id.lackSizeTV);
        passRateTV = mView.findViewById(R.id.passRateTV);
        dimensionRV = mView.findViewById(R.id.dimensionRV);
        dimensionRV.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CommonAdapter<AchievementStatisticBean.DimensionDatasBean>(dimensionList, mContext, R.layout.item_score_statistics_dimension) {
            @Override
            public void bindHolder(CommonHolder holder, AchievementStatisticBean.DimensionDatasBean bean, int position) {
                holder.setText(R.id.typeTV, Utils.isNotEmptyString(bean.getType()) ? bean.getType() : " ");
                // Rates get one decimal and a percent sign in the default locale, so 87.25 shows
                // as "87.3%". A null rate shows "--".
                holder.setText(R.id.rateTV, bean.getRate() != null ? String.format("%.1f%%", bean.getRate()) : "--");
            }
        };
        dimensionRV.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        loadDetailData();
        // If the flag was already set before the first load, clearing it stops the visibility hook
        // from requesting the same data a second time.
        needRefreshWhenShow = false;
    }

    // 切换到本页时，若课程包已变则重新加载
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips reloading before the view exists; the flag then stays set until a load runs.
        if (isVisibleToUser && needRefreshWhenShow && mView != null) {
            loadDetailData();
            needRefreshWhenShow = false;
        }
    }

    public void loadDetailData() {
        Map<String, Object> params = new HashMap<>();
        // The key is sent even when the id is null; createRequestBody decides how null is encoded.
        params.put("courseid", selectCoursePackageId);
        // doOnSubscribe comes after subscribeOn, so the dialog opens on the thread that calls
        // subscribe. The error transformer comes after observeOn, so converted errors are also
        // emitted on the main thread.
        normalApiService.queryResultStatistical(Utils.createRequestBody(params))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> showDialog(getResources().getString(R.string.s_loading)))
                .subscribe(new DisposableObserver<BaseResponse<AchievementStatisticBean>>() {
                    @Override
                    public void onNext(BaseResponse<AchievementStatisticBean> response) {
                        AchievementStatisticBean bean = response.getData();
                        // The list is cleared before the null check, so a reply without data also
                        // empties the dimension list.
                        dimensionList.clear();
                        if (bean != null) {
                            sumSizeTV.setText(bean.getSumSize() + "");
                            lackSizeTV.setText(bean.getLackSize() + "");
                            passRateTV.setText(bean.getPassRate() + "%");
                            if (Utils.isNotEmptyList(bean.getDimensionDatas())) {
                                dimensionList.addAll(bean.getDimensionDatas());
                            }
                        } else {
                            // With no data the summary falls back to zeros instead of keeping the
                            // previous package's numbers.
                            sumSizeTV.setText("0");
                            lackSizeTV.setText("0");
                            passRateTV.setText("0%");
                        }
                        // Runs in both branches so the RecyclerView always matches dimensionList.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava does not call onComplete after onError, so the dialog has to be
                        // closed here as well.
                        dissMissDialog();
                        ToastUtils.showShort(R.string.s_request_error);
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }
}
