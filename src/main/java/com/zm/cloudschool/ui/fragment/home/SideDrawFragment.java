/*
 * Shows the slide images of one side detail as a vertical list and opens a full-screen preview
 * when a row is tapped. The slide list arrives through the constructor and the SideDetailBean
 * through the "data" argument. initView wires the views, then initAdapter either shows the empty
 * state or builds the adapter and the matching URL list that dataConversion fills. The empty and
 * error retry buttons fetch slides by the bean's uuid, and getSlidesAllImages builds the adapter
 * on the first data or appends to it later.
 */
package com.zm.cloudschool.ui.fragment.home;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.shehuan.statusview.StatusViewBuilder;
import com.zm.cloudschool.R;
import com.zm.cloudschool.adapter.side.SideDrawAdapter;
import com.zm.cloudschool.entity.home.SideDetailBean;
import com.zm.cloudschool.entity.home.SlideDrawBean;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.FixUtil;
import com.zm.cloudschool.utils.Utils;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

public class SideDrawFragment extends BaseLazyFragment {
    private SideDrawAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Full image URLs in the same order as the adapter rows, so a tapped row position indexes
     * straight into this list for the preview.
     */
    private final List<String> imageDataArray = new ArrayList<>();

    private SideDetailBean sideDetailBean;
    private List<SlideDrawBean> slideDrawBeans;

    public SideDrawFragment() {
    }

    /**
     * Keeps the given list for initAdapter, which reads it when the view is created; the
     * no-argument constructor leaves it null.
     */
    public SideDrawFragment(List<SlideDrawBean> data) {
        slideDrawBeans = data;
    }

    @Override
    public void initView() {
        sideDetailBean = (SideDetailBean) getArguments().get("data");
        recyclerView = mView.findViewById(R.id.recyclerView);
        baseStatusView = mView.findViewById(R.id.statusView);
        initStatusView();
        initAdapter();
    }

    /**
     * Both retry listeners read sideDetailBean when clicked, not when configured, so they use the
     * bean set in initView.
     */
    public void initStatusView() {
        baseStatusView.config(new StatusViewBuilder.Builder()
                .setEmptyIcon(R.mipmap.img_request_empty)
                .setErrorIcon(R.mipmap.img_request_error)
                .showEmptyRetry(true)
                .showErrorRetry(true)
                .setRetryColor(R.color.white)
                .setRetryDrawable(R.drawable.bg_yellow_conner_40)
                .setOnEmptyRetryClickListener(v -> getSlidesAllImages(sideDetailBean.getUuid()))
                .setOnErrorRetryClickListener(v -> getSlidesAllImages(sideDetailBean.getUuid()))
                .build());
    }

    private void initAdapter() {
        // Either a missing bean or no slides shows the empty view, and its retry button then
        // fetches the slides from the server.
        if (sideDetailBean == null || Utils.isEmptyList(slideDrawBeans)) {
            baseStatusView.showEmptyView();
        } else {
            dataConversion(slideDrawBeans);
            mAdapter = new SideDrawAdapter(slideDrawBeans);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                // Skips the preview when no URLs have been collected.
                if (Utils.isNotEmptyList(imageDataArray)) {
                    ImagePreview.getInstance()
                            .setContext(mContext)
                            .setIndex(position)
                            .setImageList(imageDataArray)
                            .start();
                }
            });
        }
    }

    private void getSlidesAllImages(String uuid) {
        normalApiService.getSlidesAllImages(uuid)
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) //网络错误的异常转换
                .doOnSubscribe(disposable -> { })
                .subscribe(new DisposableObserver<List<SlideDrawBean>>() {
                    @Override
                    public void onNext(List<SlideDrawBean> data) {
                        // While mAdapter is still null, the fetched list becomes slideDrawBeans
                        // and initAdapter builds the adapter; once it exists, the batch is
                        // appended to the rows and the URL list is rebuilt from this batch alone.
                        if (Utils.isNotEmptyList(data)) {
                            if (mAdapter == null) {
                                slideDrawBeans = data;
                                initAdapter();
                                baseStatusView.showContentView();
                            } else {
                                mAdapter.addData(data);
                                dataConversion(data);
                            }
                        } else {
                            baseStatusView.showEmptyView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        baseStatusView.showErrorView();
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }

    private void dataConversion(List<SlideDrawBean> data) {
        // An empty list returns early and keeps the previous URLs; otherwise the list is cleared
        // and rebuilt, e.g. three slides give three URLs at indices 0 to 2, each passed through
        // FixUtil.fixUrl.
        if (Utils.isEmptyList(data)) {
            return;
        }
        imageDataArray.clear();
        for (SlideDrawBean slideDrawBean : data) {
            String url = FixUtil.fixUrl(slideDrawBean.getPath());
            imageDataArray.add(url);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_side_draw;
    }

    @Override
    public void loadData() {

    }
}
