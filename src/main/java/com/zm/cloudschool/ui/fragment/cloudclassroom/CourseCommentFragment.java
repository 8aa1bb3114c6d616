/*
 * Shows and posts comments or Q&A entries for one courseware item of a course, and likes
 * individual comments. Course id, uuid and type come from the arguments, but nothing is fetched
 * until a sticky "refresh_courseware_comment" event supplies a CoursewareBean; that sets
 * refTableId and loads page one, five entries per page. Replies from the adapter callback and
 * top-level posts from "post_comment_with" events both go through postCommentWith, which reloads
 * page one on success. Likes go through getDianZan. List requests are tracked in mListDisposables,
 * which is cleared in onDestroy.
 */
package com.zm.cloudschool.ui.fragment.cloudclassroom;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.adapter.cloudclassroom.CourseCommentAdapter;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.common.EventCenter;
import com.zm.cloudschool.entity.cloudclassroom.CourseCommentNewBean;
import com.zm.cloudschool.entity.cloudclassroom.CoursewareBean;
import com.zm.cloudschool.entity.cloudclassroom.SubmitCommentBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.bean.TotalAndListResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.dialog.InputTextMsgDialog;

import io.reactivex.disposables.CompositeDisposable;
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
 * 课程评论
 */
public class CourseCommentFragment extends BaseLazyFragment {
    private CourseCommentAdapter mAdapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout mSwipeRefreshLayout;
    /**
     * Passed to the adapter when it is built; the fetch callbacks then work through
     * mAdapter.getData().
     */
    private final List<CourseCommentNewBean> commentNewBeanList = new ArrayList<>();
    private int courseId;
    private String courseUuid;

    /**
     * Uuid of the current courseware, set only by the refresh event; until then it is null and is
     * sent as such.
     */
    private String refTableId;
    /**
     * Set together with refTableId by the refresh event. A top-level post reads its fuserid as the
     * notice recipient, so the refresh event must arrive before any top-level comment is posted.
     */
    private CoursewareBean coursewareBean;
    /**
     * A value of 1 selects the 答疑 (Q&A) mode and any other value selects the comment mode. It is
     * sent as "type" in list and post requests and is matched against SubmitCommentBean.type.
     */
    private int currType = 1;
    /**
     * 1-based page index shared by refresh, load-more and the reload after posting.
     */
    private int mCurrentPage = 1;
    /**
     * Only list requests are added here.
     */
    private final CompositeDisposable mListDisposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comment_child;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Without arguments the defaults stay (type 1). With arguments but no "type" key,
     * Bundle.getInt returns 0, which selects the comment mode.
     */
    private void getIntentValue() {
        if (getArguments() != null) {
            courseId = getArguments().getInt("id");
            courseUuid = getArguments().getString("uuid");
            currType = getArguments().getInt("type");
        }
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void initView() {
        // Must run before initAdapter, because currType decides which mode the adapter is put in.
        getIntentValue();
        mSwipeRefreshLayout = mView.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = mView.findViewById(R.id.recyclerView);
        emptyDataView = mView.findViewById(R.id.emptyDataView);
        // Both gestures start disabled, so loading is driven by the refresh event rather than by
        // the user pulling.
        mSwipeRefreshLayout.setEnableRefresh(false);
        mSwipeRefreshLayout.setEnableLoadMore(false);
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mCurrentPage = 1;
            getCourseCommentList(true);
        });

        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            mCurrentPage++;
            getCourseCommentList(false);
        });
        initAdapter();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onDestroy() {
        // Disposing pending list requests keeps their callbacks from touching the views after the
        // fragment is gone.
        mListDisposables.clear();
        super.onDestroy();
    }

    private void initAdapter() {
        mAdapter = new CourseCommentAdapter(commentNewBeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        // Mode 1 marks the adapter as teacher Q&A; every other mode enables commenting instead.
        if (currType == 1) {
            mAdapter.setTeacherDaYi(true);
        } else {
            mAdapter.setCanComment(true);
        }
        mAdapter.setCallback(new CourseCommentAdapter.CourseCommentCallback() {
            // Passing the tapped comment makes the post a reply to it rather than a top-level
            // comment.
            @Override
            public void onComment(CourseCommentNewBean commentNewBean, String courseTimetableUuid) {
                //回复评论
                showInputDialog(commentNewBean);
            }

            @Override
            public void onDianZan(CourseCommentNewBean commentNewBean, String courseTimetableUuid) {
                getDianZan(commentNewBean, courseTimetableUuid);
            }
        });
    }

    private void showInputDialog(CourseCommentNewBean commentNewBean) {
        //noinspection ConstantConditions
        InputTextMsgDialog dialog = new InputTextMsgDialog(getActivity(), R.style.dialog);
        dialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {

            @Override
            public void onTextSend(String msg) {
                // Empty messages are dropped without a request.
                if (Utils.isNotEmptyString(msg)) {
                    postCommentWith(commentNewBean, msg);
                }
            }

            @Override
            public void dismiss() {

            }
        });
        dialog.show();
    }

    //查询 [课程评论列表]
    private void getCourseCommentList(final boolean isRefresh) {
        // Asks for comments on the current courseware in the current mode, with the byLike flag
        // set. The limit of 5 must match the page-size check in onNext.
        Map<String, Object> map = new HashMap<>();
        map.put("byLike", true);
        map.put("courseUuid", courseUuid);
        map.put("refTable", "c_courseware");
        map.put("refTableId", refTableId);
        map.put("type", currType);
        map.put("page", mCurrentPage);
        map.put("limit", 5);
        RequestBody requestBody = Utils.createRequestBody(map);
        normalApiService
                .getCourseCommentList(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Registered so that onDestroy can cancel the request.
                        mListDisposables.add(disposable);
                    }
                })
                .subscribe(new DisposableObserver<TotalAndListResponse<CourseCommentNewBean>>() {
                    @Override
                    public void onNext(TotalAndListResponse<CourseCommentNewBean> response) {
                        if (Utils.isNotEmptyList(response.getList())) {
                            if (isRefresh) {
                                // A refresh clears the old items before the new page is appended.
                                mAdapter.getData().clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            // A short page is the last one. For example, 3 items on page 2
                            // switches load-more off; a full 5 leaves the setting unchanged.
                            if (5 > response.getList().size()) {
                                mSwipeRefreshLayout.setEnableLoadMore(false);
                            }
                            mAdapter.setRefTable("c_courseware");
                            mAdapter.addData(response.getList());
                            emptyDataView.hide();
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            mAdapter.getData().clear();
                            emptyDataView.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list is cleared and the empty view shows a network-error
                        // message.
                        mAdapter.getData().clear();
                        mAdapter.notifyDataSetChanged();
                        emptyDataView.setEmptyStr("网络异常，请稍后再试").show();
                    }

                    @Override
                    public void onComplete() {
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                    }
                });
    }

    /**
     * Builds the body {comment: {...}, noticeModel: {notice: {...}, userList: [one entry]}}. A
     * null commentNewBean posts a top-level comment on the courseware (refTable "c_courseware",
     * refTableId = courseware uuid). Otherwise it posts a reply whose refTableId is the parent
     * comment's id and whose refTable is "comment".
     */
    private void postCommentWith(CourseCommentNewBean commentNewBean, String comment) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("content", comment);
        map.put("userid", UserInfoManager.getInstance().getUuid());
        map.put("type", currType);
        if (commentNewBean == null) {
            map.put("refTableId", refTableId);
            map.put("refTable", "c_courseware");
        } else {
            map.put("refTableId", commentNewBean.getId());
            map.put("refTable", "comment");
        }

        Map<String, Object> map1 = new HashMap<>();
        map1.put("comment", map);

        HashMap<String, Object> noticeModelMap = new HashMap<>();
        HashMap<String, Object> notice = new HashMap<>();
        // The notice title follows the mode, and the notice always points at the courseware, even
        // for replies.
        notice.put("title", currType == 1 ? "答疑" : "评论");
        notice.put("issueUuid", UserInfoManager.getInstance().getUuid());

        notice.put("type", null != commentNewBean ? "回复" : "评论");
        notice.put("refTable", "c_courseware");
        notice.put("refTableId", refTableId);
        noticeModelMap.put("notice", notice);

        List<Map<String, Object>> userListMap = new ArrayList<>();
        Map<String, Object> hashMap = new ArrayMap<>();
        // A reply notifies the parent comment's author under the key "uuid"; a top-level comment
        // notifies the courseware's fuserid under the key "userid".
        if (commentNewBean != null) {
            hashMap.put("uuid", commentNewBean.getUserid());
        } else {
            hashMap.put("userid", coursewareBean.getFuserid());
        }
        userListMap.add(hashMap);

        noticeModelMap.put("userList", userListMap);

        map1.put("noticeModel", noticeModelMap);

        RequestBody requestBody = Utils.createRequestBody(map1);
        normalApiService
                .sendComment(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object response) {
                        // Reloading page one makes the new comment appear; failures are ignored
                        // silently.
                        mCurrentPage = 1;
                        getCourseCommentList(true);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends a 点赞 collection for the comment by the current user. The response is ignored, so the
     * list is not reloaded afterwards.
     */
    private void getDianZan(CourseCommentNewBean commentNewBean, String courseTimetableUuid) {
        if (commentNewBean == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("collectionType", "点赞");
        map.put("refTable", "comment");
        map.put("resId", commentNewBean.getId());
        map.put("userId", UserInfoManager.getInstance().getUuid());
        RequestBody body = Utils.createRequestBody(map);
        normalApiService
                .zanOrCollPost(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {

                    }
                });
    }

    /**
     * Because it is sticky, a refresh event posted before this fragment registered is still
     * delivered when it registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            case "refresh_courseware_comment":
                CoursewareBean coursewareBeanTemp = (CoursewareBean) eventCenter.getData();
                // An event without data is ignored, which keeps the previous courseware.
                if (coursewareBeanTemp != null) {
                    coursewareBean = coursewareBeanTemp;
                    refTableId = coursewareBean.getUuid();
                    mCurrentPage = 1;
                    getCourseCommentList(true);
                }
                break;
            case "post_comment_with":
                // Only a fragment whose mode equals the event's type posts, so a fragment in the
                // other mode ignores the message.
                SubmitCommentBean submitCommentBean = (SubmitCommentBean) eventCenter.getData();
                if (submitCommentBean.type == currType) {
                    postCommentWith(null, submitCommentBean.msg);
                }
                break;
        }
    }
}
