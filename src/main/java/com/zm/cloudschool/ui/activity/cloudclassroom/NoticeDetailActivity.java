/*
 * Shows the comments attached to one announcement, chosen by the integer id passed through the
 * intent, and lets the user reply to a comment or send a zanOrCollPost request for it. initView
 * reads the id and wires a CourseCommentAdapter. The adapter's callbacks and item clicks lead
 * either to the input dialog and postCommentWith, or to getDianZan. initData starts a
 * pull-to-refresh whose listener calls getAnnouncementComment. After a successful write, both
 * write paths call getAnnouncementComment again, so the screen reloads from the server rather than
 * editing its own list.
 */
package com.zm.cloudschool.ui.activity.cloudclassroom;

import android.app.Activity;
import android.content.Intent;
import android.util.ArrayMap;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.adapter.cloudclassroom.CourseCommentAdapter;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.cloudclassroom.CourseCommentNewBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.bean.TotalAndListResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.dialog.InputTextMsgDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class NoticeDetailActivity extends BaseActivity {


    /**
     * Puts the id under the "announcementId" key, the same key getIntentValue reads back; if the
     * two keys drift apart, announcementId silently stays 0.
     */
    public static void startActivity(Activity mContext, int announcementId) {
        Intent intent = new Intent(mContext, NoticeDetailActivity.class);
        intent.putExtra("announcementId", announcementId);
        mContext.startActivity(intent);
    }


    /**
     * Id whose comments are requested; 0 when the launching intent carried no "announcementId"
     * extra.
     */
    private int announcementId;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private CourseCommentAdapter adapter;

    /**
     * Sent as refTable by the adapter, the reaction request and the comment body; the notice part
     * of postCommentWith writes the same literal directly instead of reading this field.
     */
    private static String refTable = "announcement";
    /**
     * Mirrors the rows last loaded, in adapter order, so the item click handler can map a position
     * to its bean; only getAnnouncementComment refills it.
     */
    private final List<CourseCommentNewBean> commentNewBeanList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_more;
    }

    private void getIntentValue() {
        announcementId = getIntent().getIntExtra("announcementId", 0);
    }

    @Override
    protected void initView() {
        getIntentValue();
        setNormalTitleBar("课程公告详情");
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = findViewById(R.id.mRcvCourse);
        recyclerView.setBackgroundResource(R.color.white);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new CourseCommentAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Reply and reaction actions inside a row come back through this callback, carrying the
        // refTable the adapter was given.
        adapter.setRefTable(refTable);
        adapter.setCanComment(true);
        adapter.setCallback(new CourseCommentAdapter.CourseCommentCallback() {
            @Override
            public void onComment(CourseCommentNewBean bean, String refTable) {
                showInputDialog(bean, refTable);
            }

            @Override
            public void onDianZan(CourseCommentNewBean bean, String refTable) {
                getDianZan(bean, refTable);
            }
        });
        // The emptiness check stops get(position) from running before the first load has filled
        // commentNewBeanList.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (Utils.isNotEmptyList(commentNewBeanList)) {
                CourseCommentNewBean bean = commentNewBeanList.get(position);
                showInputDialog(bean, refTable);
            }
        });
    }

    /**
     * A new dialog is built for each call and bound to the given comment; its text is posted only
     * when Utils.isNotEmptyString accepts it, and dismissing it does nothing here.
     */
    private void showInputDialog(CourseCommentNewBean bean, String refTable) {
        InputTextMsgDialog dialog = new InputTextMsgDialog(this, R.style.dialog);
        dialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                if (Utils.isNotEmptyString(msg)) {
                    postCommentWith(bean, msg, refTable);
                }
            }

            @Override
            public void dismiss() {
            }
        });
        dialog.show();
    }

    @Override
    protected void initData() {
        // The refresh listener is the only place comments are fetched, and load-more is off, so
        // each load asks for the whole list in one call.
        mSwipeRefreshLayout.autoRefresh();
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> getAnnouncementComment());
        mSwipeRefreshLayout.setEnableLoadMore(false);
    }


    /**
     * Replaces the shown comments with the server's list for announcementId. If the response has
     * no data or an empty list, the adapter and commentNewBeanList keep their previous rows. Both
     * onError and onComplete stop the refresh indicator and dismiss the dialog, so a finished or
     * failed call never leaves the pull-to-refresh spinning.
     */
    private void getAnnouncementComment() {
        Map<String, Object> map = new HashMap<>();
        map.put("announcementId",announcementId);

        RequestBody body = Utils.createRequestBody(map);

        App.getInstance().getApiService().getAnnouncementComment(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).subscribe(new DisposableObserver<BaseResponse<TotalAndListResponse<CourseCommentNewBean>>>() {
            @Override
            public void onNext(BaseResponse<TotalAndListResponse<CourseCommentNewBean>> data) {
                if (data.getData() != null && Utils.isNotEmptyList(data.getData().getList())) {
                    // Clearing the adapter before adding the new list keeps rows from the previous
                    // load from being duplicated; setNotice(true) is applied again before the data
                    // goes in.
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    commentNewBeanList.clear();
                    commentNewBeanList.addAll(data.getData().getList());
                    adapter.setRefTable(refTable);
                    adapter.setNotice(true);
                    adapter.addData(commentNewBeanList);
                }


            }

            @Override
            public void onError(Throwable e) {
                Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                ToastUtils.showShort(R.string.s_request_error);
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
     * Sends collectionType, refTable, the comment id as resId and the current user's uuid to
     * zanOrCollPost; a null item sends nothing. onNext and onError do nothing, and only onComplete
     * reloads, so a failed request leaves the list unchanged.
     */
    private void getDianZan(CourseCommentNewBean item, String refTable) {
        if (item == null) {
            return;
        }
        Map<String, Object> commentMap = new HashMap<>();
        commentMap.put("collectionType", "点赞");
        commentMap.put("refTable", refTable);
        commentMap.put("resId", item.getId());
        commentMap.put("userId", UserInfoManager.getInstance().getUuid());


        RequestBody body = Utils.createRequestBody(commentMap);

        App.getInstance().getApiService().zanOrCollPost(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new io.reactivex.functions.Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).subscribe(new DisposableObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse result) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

                getAnnouncementComment();

            }
        });
    }


    /**
     * Builds one body with two parts. "comment" holds the text, the user's uuid, type 0, the
     * target id as a string (id 42 becomes "42") and refTable. "noticeModel" holds a notice and a
     * userList with a single entry: the author uuid from item.getUserid().
     */
    private void postCommentWith(CourseCommentNewBean item, String content, String refTable) {
        Map<String, Object> commentMap = new HashMap<>();
        commentMap.put("content", content);
        commentMap.put("userid", UserInfoManager.getInstance().getUuid());
        commentMap.put("type", 0);
        commentMap.put("refTableId", item.getId() + "");
        commentMap.put("refTable", refTable);


        Map<String, Object> map = new HashMap<>();
        map.put("comment", commentMap);

        Map<String, Object> noticeMap = new HashMap<>();
        Map<String, Object> notice = new HashMap<>();
        notice.put("title", "评论");
        notice.put("issueUuid", UserInfoManager.getInstance().getUuid());
        notice.put("type", "评论");
        notice.put("refTableId", item.getId() + "");
        notice.put("refTable", "announcement");
        noticeMap.put("notice", notice);
        List<Map<String, Object>> userList = new ArrayList<>();
        Map<String, Object> stringStringMap = new ArrayMap<>();
        stringStringMap.put("uuid", item.getUserid());
        userList.add(stringStringMap);
        noticeMap.put("userList", userList);

        map.put("noticeModel", noticeMap);


        RequestBody body = Utils.createRequestBody(map);

        // A response reloads the list; an error only shows its message as a toast.
        App.getInstance().getApiService().sendComment(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).subscribe(new DisposableObserver() {
            @Override
            public void onNext(Object result) {
                getAnnouncementComment();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showShort(e.getMessage() + "");
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
