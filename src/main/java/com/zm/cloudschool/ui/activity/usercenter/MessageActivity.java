package com.zm.cloudschool.ui.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.shehuan.statusview.StatusView;
import com.shehuan.statusview.StatusViewBuilder;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.usercenter.NoticeMessageBean;
import com.zm.cloudschool.http.bean.BaseResponse;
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

//消息通知
public class MessageActivity extends BaseActivity {
    public static void startActivity(Activity mContext) {
        Intent intent = new Intent(mContext, MessageActivity.class);
        mContext.startActivity(intent);
    }

    private SmartRefreshLayout mSwipeRefreshLayout;

    /**
     * Pages are numbered from 1; a pull-to-refresh resets this to 1.
     */
    private int mCurrentPage = 1; //当前页
    private int mPageSize = 15;  //页容量
    private RecyclerView mRcvMessage;
    private final List<NoticeMessageBean.ListBean> mNoticeMessageBeanList = new ArrayList<>();

    private CommonAdapter mCommonAdapter;

    // 是否有未读消息进行后台逻辑处理使用
    private final List<String> unReadMsgArray = new ArrayList<>();
    /**
     * Ids already reported as read, so rows that bind again don't queue them a second time.
     */
    private final List<String> handleMsgArray = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        baseIvLeft.setImageResource(R.mipmap.icon_back);
        baseIvLeft.setOnClickListener(v -> {
            finish();
        });
        baseTvTitle.setText("消息通知");
        baseIvRight.setVisibility(View.INVISIBLE);

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mRcvMessage = findViewById(R.id.mRcvMessage);
        baseStatusView = findViewById(R.id.statusView);

        // The list is cleared and the page reset before fetching, so the response replaces rather
        // than appends.
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mNoticeMessageBeanList.clear();
            mCurrentPage = 1;
            getMessage();
        });
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            ++mCurrentPage;
            getMessage();
        });
        initStatusView();

        initRecycleviewAdapter();
    }

    //初始化页面状态的处理
    public void initStatusView() {
        // Both retry buttons go through autoRefresh and so through the refresh listener, which
        // clears the list and restarts at page 1.
        baseStatusView.config(new StatusViewBuilder.Builder()
                .setEmptyIcon(R.mipmap.img_request_empty)
                .setErrorIcon(R.mipmap.img_request_error)
                .showEmptyRetry(true)
                .showErrorRetry(true)
                .setRetryColor(R.color.white)
                .setRetryDrawable(R.drawable.bg_yellow_conner_40)
                .setOnEmptyRetryClickListener(v -> mSwipeRefreshLayout.autoRefresh())
                .setOnErrorRetryClickListener(v -> mSwipeRefreshLayout.autoRefresh())
                .build());
    }

    private void initRecycleviewAdapter() {
        mCommonAdapter = new CommonAdapter<NoticeMessageBean.ListBean>(mNoticeMessageBeanList, mContext, R.layout.item_message) {
            @Override
            public void bindHolder(CommonHolder holder, NoticeMessageBean.ListBean listBean, int position) {
                // getIssueUser() is dereferenced without a check, so every item needs an issuing
                // user.
                if (Utils.isNotEmptyString(listBean.getIssueUser().getHeadportraitPath())) {
                    holder.setImgWithUrl(R.id.mIvAvatar, listBean.getIssueUser().getHeadportraitPath());
                } else {
                    holder.setImgWithResources(R.id.mIvAvatar, R.mipmap.icon_tp_head_default1);
                }

                holder.setText(R.id.mTvName, listBean.getIssueUser().getName());
                holder.setText(R.id.mTvDate, listBean.getIssueTime());

                //标题展示规则：将内容中的第一个逗号之前的文字作为标题。
                //特殊化内容中含 消息已失效 的 展示为 此消息已失效
                if (ZMStringUtil.isNotEmpty(listBean.getNoticeMsg())) {
                    // Text containing "消息已失效" shows a fixed label. Text without a full-width "，"
                    // shows the whole message as HTML. Otherwise only the part before the first
                    // "，" is shown, so "作业提醒，请按时提交" shows "作业提醒". An ASCII comma does not split.
                    if (listBean.getNoticeMsg().contains("消息已失效") || !listBean.getNoticeMsg().contains("，")) {
                        if (listBean.getNoticeMsg().contains("消息已失效")) {
                            holder.setText(R.id.mTvMessage, "此消息已失效");
                        } else {
                            holder.setText(R.id.mTvMessage, ZMStringUtil.getHtmlText(listBean.getNoticeMsg()));
                        }
                    } else {
                        //截取
                        final String noticeMsg = listBean.getNoticeMsg();
                        if (ZMStringUtil.isNotEmpty(noticeMsg)) {
                            holder.setText(R.id.mTvMessage, noticeMsg.substring(0, noticeMsg.indexOf("，")));
                        }
                    }
                }

                //根据noticeUserId, 来分发是否有最新消息
                // isShow（是否已读，0已读，1未读）
                if (listBean.getIsShow() == 1) {
                    if (!unReadMsgArray.contains(listBean.getNoticeUserId() + "") && !handleMsgArray.contains(listBean.getNoticeUserId() + "")) {
                        unReadMsgArray.add(listBean.getNoticeUserId() + "");
                    }
                }

                // Runs on every bind and returns at once when nothing is queued. While a request
                // is pending, later binds send the same ids again.
                loadNoticeRead();

            }
        };

        mRcvMessage.setLayoutManager(new LinearLayoutManager(this));
        mRcvMessage.setAdapter(mCommonAdapter);
    }

    @Override
    protected void initData() {
        getMessage();
    }

    private void getMessage() {
        Map<String, Object> params = new HashMap<>();
        params.put("limit", mPageSize);
        params.put("page", mCurrentPage);
        params.put("topFlag", true);
        params.put("userid", UserInfoManager.getInstance().getUserId());
        final RequestBody requestBody = Utils.createRequestBody(params);
        App.getInstance().getApiService().getNoticeMessage(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<NoticeMessageBean>>() {
                    @Override
                    public void onNext(BaseResponse<NoticeMessageBean> barArticleResponse) {
                        if (barArticleResponse.getData() != null && barArticleResponse.getData().getList() != null && barArticleResponse.getData().getList().size() > 0) {
                            // Load-more stays enabled only while loaded plus new items are below
                            // total: 15 + 15 < 40 keeps it on, and 30 + 10 = 40 turns it off.
                            mSwipeRefreshLayout.setEnableLoadMore(mNoticeMessageBeanList.size() + barArticleResponse.getData().getList().size() < barArticleResponse.getData().getTotal());
                            mNoticeMessageBeanList.addAll(barArticleResponse.getData().getList());
                            mCommonAdapter.notifyDataSetChanged();
                            baseStatusView.showContentView();
                        } else {
                            // A missing or empty list shows the empty view, even when it is a
                            // later page.
                            baseStatusView.showEmptyView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                        ToastUtils.showShort(R.string.s_request_error);
                        baseStatusView.showErrorView();
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                        dissMissDialog();
                    }
                });
    }

    /**
     * Marks all queued ids as read (showState 0). Each id must be a decimal integer string for
     * parseInt.
     */
    private void loadNoticeRead() {
        if (Utils.isEmptyList(unReadMsgArray)) {
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        // This snapshot holds the ids sent in this request. Ids queued while the request is in
        // flight are not removed by its response.
        final List<String> copyArr = new ArrayList<String>();
        copyArr.addAll(unReadMsgArray);
        final List<Integer> idList = new ArrayList<Integer>();
        for (String unReadMsg : unReadMsgArray) {
            idList.add(Integer.parseInt(unReadMsg));
        }
        params.put("idList", idList);
        params.put("showState", 0);
        final RequestBody requestBody = Utils.createRequestBody(params);
        App.getInstance().getApiService().postNoticeRead(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        // On success the sent ids move from queued to handled. On error they stay
                        // queued and are sent again on the next bind.
                        unReadMsgArray.removeAll(copyArr);
                        handleMsgArray.addAll(copyArr);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
