/*
 * Shows the screenshots saved for one side id in a three-column grid, with pull-to-refresh, a
 * full-screen preview on tap and a delete button on each cell. initData reads the "sideId" extra,
 * builds the adapter over dataArray and loads the list. Pull-to-refresh and each successful delete
 * call loadSideScrList again, which replaces the grid contents with the server's answer.
 * Thumbnails load from each bean's show URL, while the preview uses its image URL with the host
 * added.
 */
package com.zm.cloudschool.ui.fragment.home;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.entity.home.SideScrBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class SideScrListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private String sideId;
    /**
     * Rows shown by rcyViewAdapter; loadSideScrList clears and refills this list in place, so the
     * adapter keeps the same list object.
     */
    private final List<SideScrBean> dataArray = new ArrayList<>();
    private CommonAdapter rcyViewAdapter;
    private SmartRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        baseTvTitle.setText("截图列表");
        mSwipeRefreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.recyclerView);
        baseIvLeft.setImageResource(R.mipmap.icon_back);
        baseIvLeft.setOnClickListener(v -> finish());

        // Pull-to-refresh reloads the whole list; the indicator is stopped in the request's
        // completion or error callback.
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            loadSideScrList();
        });
    }

    @Override
    protected void initData() {
        // sideId is the only input to the list request, so it is read before the first load.
        sideId = getIntent().getStringExtra("sideId");
        initDataAdapter();
        loadSideScrList();
    }

    private void initDataAdapter() {
        rcyViewAdapter = new CommonAdapter<SideScrBean>(dataArray, this, R.layout.item_side_scr) {
            @Override
            public void bindHolder(CommonHolder holder, SideScrBean bean, int position) {
                holder.setImgWithUrl(R.id.imageView, bean.getShowUrl());
                // The preview list is rebuilt from every row at tap time, so the position indexes
                // into it, e.g. tapping the third of five cells opens image 2 of 0 to 4.
                holder.getView(R.id.imageView).setOnClickListener(v -> {
                    List<String> images = new ArrayList<>();
                    for (SideScrBean scrBean : SideScrListActivity.this.dataArray) {
                        images.add(Utils.urlAddHost(scrBean.getImgUrl()));
                    }
                    ImagePreview.getInstance()
                            .setContext(mContext)
                            .setIndex(position)
                            .setImageList(images)
                            .start();
                });

                // Delete sends this row's bean; the grid changes only after the server answers and
                // the list reloads.
                holder.getView(R.id.close).setOnClickListener(v -> {
                    loadDeleSrc(bean);
                });
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(rcyViewAdapter);
    }

    private void loadDeleSrc(SideScrBean scrBean) {
        if (scrBean == null) {
            return;
        }
        // Only non-empty id, sid and imgUrl values go into the body, so a bean lacking one sends
        // the request without that key.
        Map params = new HashMap<>();
        if (ZMStringUtil.isNotEmpty(scrBean.getId())) {
            params.put("id", scrBean.getId());
        }
        if (ZMStringUtil.isNotEmpty(scrBean.getSid())) {
            params.put("sid", scrBean.getSid());
        }
        if (ZMStringUtil.isNotEmpty(scrBean.getImgUrl())) {
            params.put("imgUrl", scrBean.getImgUrl());
        }
        RequestBody requestBody = Utils.createRequestBody(params);
        App.getInstance().getApiService()
                .getSideScrDelete(requestBody)
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) //网络错误的异常转换
                .doOnSubscribe(disposable -> { })
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object objectBaseResponse) {
                        // The response body is ignored; any success triggers a fresh load so the
                        // grid matches the server.
                        loadSideScrList();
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

    public void loadSideScrList() {
        App.getInstance().getApiService()
                .getSideScrList(sideId)
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) //网络错误的异常转换
                .doOnSubscribe(disposable -> { })
                .subscribe(new DisposableObserver<BaseResponse<List<SideScrBean>>>() {
                    @Override
                    public void onNext(BaseResponse<List<SideScrBean>> response) {
                        // The old rows are cleared before the check, so an empty data list leaves
                        // an empty grid rather than stale items.
                        dataArray.clear();
                        if (Utils.isNotEmptyList(response.getData())) {
                            dataArray.addAll(response.getData());
                        }
                        rcyViewAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissMissDialog();
                        ToastUtils.showShort(R.string.s_request_error);
                        // Both error and completion stop the refresh and load-more indicators so a
                        // pull does not keep spinning.
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_side_scr_list;
    }
}
