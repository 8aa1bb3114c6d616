/*
 * Shows a paged, pull-to-refresh list of the students linked to one question, whose id comes from
 * the intent. A refresh resets to page 1 and a load-more asks for the next page, both through the
 * same request method. The request method uses the server's total to decide whether more pages
 * exist, and turns load-more on or off to match. Each row shows a numbered name and code, with the
 * non-empty school, faculty, grade, class and group parts joined by bars.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.annotation.SuppressLint;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.entity.studyspace.ErrorQuesPersonModel;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.bean.PageTotalAndListBean;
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

public class ErrorQuesPersonListActivity extends BaseActivity {

    private String id;
    private RecyclerView recyclerView;
    private CommonAdapter adapter;
    private final List<ErrorQuesPersonModel> dataArray = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Page size sent with each request, and also the divisor used to work out the page count.
     */
    private int mPageSize = 20;
    /**
     * Holds the page to request next; it is advanced only after a successful response that was not
     * the last page.
     */
    private int mCurrentPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_errorques_personlist;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        id = getIntent().getStringExtra("id");
        baseTvTitle.setText("学生列表");

        baseIvLeft.setOnClickListener(v -> {
            finish();
        });

        refreshLayout =  findViewById(R.id.refresh);
        // Both gestures share one loader, and the flag picks whether page 1 replaces the list or
        // the next page is appended.
        refreshLayout.setOnRefreshListener(refreshLayout -> loadCorringPersonListData(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadCorringPersonListData(false));

        recyclerView = findViewById(R.id.recyclerView);
        initDataAdapter();

        // Starts the refresh animation, which fires the refresh listener and loads page 1.
        refreshLayout.autoRefresh();
    }

    private void initDataAdapter() {
        adapter = new CommonAdapter<ErrorQuesPersonModel>(dataArray, mContext, R.layout.item_error_ques_person_item) {
            @Override
            @SuppressLint("SetTextI18n")
            public void bindHolder(CommonHolder holder, ErrorQuesPersonModel model, int pos) {
                // Missing parts become empty strings, so a student with no name and code "S1" in
                // the first row reads "1.  (S1)".
                holder.setText(R.id.nameLabel, (pos + 1)+ ". " + (Utils.isNotEmptyString(model.getName()) ? model.getName() : "") + " ("+(Utils.isNotEmptyString(model.getCode()) ? model.getCode() : "") + ")");
                List<String> array = new ArrayList<>();
                if (Utils.isNotEmptyString(model.getSchoolStr())) {
                    array.add(model.getSchoolStr());
                }
                if (Utils.isNotEmptyString(model.getFacultyStr())) {
                    array.add(model.getFacultyStr());
                }
                if (Utils.isNotEmptyString(model.getGradeStr())) {
                    array.add(model.getGradeStr());
                }
                if (Utils.isNotEmptyString(model.getClassStr())) {
                    array.add(model.getClassStr());
                }
                if (Utils.isNotEmptyString(model.getGroupStr())) {
                    array.add(model.getGroupStr());
                }

                // Only non-empty parts are joined, so no stray separators appear when some fields
                // are missing.
                holder.setText(R.id.schoolLabel, ZMStringUtil.componentsJoinedByString(array, " | "));

            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadCorringPersonListData(boolean isRefresh) {

        // The list is cleared only when the refresh response arrives, so the old rows stay visible
        // until then.
        if (isRefresh) {
            mCurrentPage = 1;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", mCurrentPage);
        map.put("pageSize", mPageSize);
        map.put("type", "all");
        map.put("quuid", id);

        RequestBody body = Utils.createRequestBody(map);
        App.getInstance().getApiService().getErrorQuesPersonList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<PageTotalAndListBean<ErrorQuesPersonModel>>>() {
                    @Override
                    public void onNext(BaseResponse<PageTotalAndListBean<ErrorQuesPersonModel>> result) {
                        if (result != null && result.getData() != null && result.getData().getList() != null) {
                            // Treats pageTotal as a record count. For example, 45 records with
                            // page size 20 give ceil(2.25) = 3 pages, and on page 3 the page
                            // number stays put and load-more is turned off.
                            int pageCount = (int) Math.ceil(result.getData().getPageTotal()/(float)mPageSize);
                            boolean isMaxPageCount = false;
                            if (mCurrentPage >= pageCount) {
                                isMaxPageCount = true;
                            }
                            if (!isMaxPageCount) {
                                mCurrentPage++;
                            }
                            if (isRefresh) {
                                dataArray.clear();
                            }
                            refreshLayout.setEnableLoadMore(!isMaxPageCount);
                            if (Utils.isNotEmptyList(result.getData().getList())) {
                                dataArray.addAll(result.getData().getList());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The refresh and load-more spinners are stopped on both error and
                        // completion, so neither one stays running.
                        Utils.finishRefreshAndLoadMore(refreshLayout);
                        ToastUtils.showShort(R.string.s_request_error);
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        Utils.finishRefreshAndLoadMore(refreshLayout);
                        dissMissDialog();
                    }
                });
    }
}
