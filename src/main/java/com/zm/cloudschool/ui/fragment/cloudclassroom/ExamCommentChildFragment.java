/*
 * Shows one tab of a course's comment area: discussion, Q&A or announcements, chosen by the "type"
 * argument, which sets which endpoint is queried, the bottom button and the adapter's modes. Data
 * arrives five items per page. A refresh resets mCurrentPage to 1 and clears the list, and
 * load-more increments the page and appends. Either the bottom button or a reply action opens an
 * input dialog, and the text is posted together with a notice payload, after which the tab reloads
 * from page 1. A sticky event supplies the course detail whose owner becomes the notice recipient
 * for new top-level posts.
 */
package com.zm.cloudschool.ui.fragment.cloudclassroom;

import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.adapter.cloudclassroom.CourseCommentAdapter;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.common.EventCenter;
import com.zm.cloudschool.entity.cloudclassroom.CourseCommentNewBean;
import com.zm.cloudschool.entity.cloudclassroom.CourseDetailBean;
import com.zm.cloudschool.http.api.NormalApiService;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.bean.TotalAndListResponse;
import com.zm.cloudschool.http.util.RetrofitClient;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.dialog.InputTextMsgDialog;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description:课程讨论区
 */
public class ExamCommentChildFragment extends BaseLazyFragment {

    private SmartRefreshLayout mSwipeRefreshLayout;
    private Button button;
    private RecyclerView recyclerView;
    private String courseUuid;
    /**
     * Handed to the adapter at construction. The fetch callbacks clear and append through
     * adapter.getData(), so that list is what the RecyclerView shows.
     */
    private final List<CourseCommentNewBean> commentNewBeanList = new ArrayList<>();   //一级目录数据列表
    private CourseCommentAdapter adapter;
    /**
     * Read once from the arguments. Besides the tab, it picks the fetch endpoint, the button text,
     * the adapter flags and the "type" and "title" sent with a post.
     */
    private int currType = 0;  //0: 讨论区    1：问答区    2：公告区
    /**
     * 1-based page index sent as "page". It is incremented before a load-more fetch and reset to 1
     * before every refresh or reload.
     */
    private int mCurrentPage = 1;
    /**
     * Null until the sticky "send_course_detail" event arrives. Until then, a top-level post names
     * user 1 as the notice recipient.
     */
    private CourseDetailBean courseDetailBean;


    /**
     * Expects the parent to have set arguments. Bundle.getInt returns 0 for a missing "type", so
     * such a fragment behaves as the discussion tab.
     */
    private void getIntentValue() {
        courseUuid = getArguments().getString("uuid");
        currType = getArguments().getInt("type");

    }


    @Override
    public void initView() {
        // Must run before initBottomBtnView and initAdapter, because both branch on currType.
        getIntentValue();
        button = mView.findViewById(R.id.btn);
        emptyDataView = mView.findViewById(R.id.emptyDataView);
        recyclerView = mView.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = mView.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // A pull-to-refresh always restarts from the first page, discarding any load-more
            // progress.
            mCurrentPage = 1;
            initData(true);
        });
        // Load-more stays off until a first non-empty page shows that more may follow.
        mSwipeRefreshLayout.setEnableLoadMore(false);
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The page is bumped before the request. On a failed comment-list load-more, onError
            // rolls it back.
            mCurrentPage++;
            initData(false);
        });
        initBottomBtnView();
        initAdapter();

    }

    /**
     * Types 0 and 1 show the button with their own label. Type 2 and any other value hide it,
     * although the click listener is still attached.
     */
    private void initBottomBtnView() {
        if (currType == 0) {
            button.setVisibility(View.VISIBLE);
            button.setText("发布讨论");
        } else if (currType == 1) {
            button.setVisibility(View.VISIBLE);
            button.setText("我要提问");
        } else if (currType == 2) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.GONE);
        }
        // Passing no bean makes the post a top-level entry attached to the course rather than a
        // reply.
        button.setOnClickListener(view -> showInputDialog());
    }


    /**
     * Type 1 turns on the teacher-answer mode only. Type 2 turns on notice mode plus commenting,
     * and type 0 turns on commenting only. Any other type leaves all three flags unset.
     */
    private void initAdapter() {
        adapter = new CourseCommentAdapter(commentNewBeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        if (currType == 1) {
            adapter.setTeacherDaYi(true);
        } else if (currType == 2) {
            adapter.setNotice(true);
            adapter.setCanComment(true);
        } else if (currType == 0) {
            adapter.setCanComment(true);
        }
        // The adapter reports reply taps and the button passed to getDianZan with the table name
        // it was given by setRefTable.
        adapter.setCallback(new CourseCommentAdapter.CourseCommentCallback() {
            @Override
            public void onComment(CourseCommentNewBean bean, String refTable) {
                showInputDialog(bean);
            }

            @Override
            public void onDianZan(CourseCommentNewBean bean, String refTable) {
                getDianZan(bean,refTable);
            }
        });
        // The lambda's adapter parameter shadows the field. Taps are ignored on the Q&A tab or
        // when the list is empty. Otherwise the tapped item becomes the reply target.
        adapter.setOnItemClickListener((adapter, view, i) -> {
            if (currType == 1 || !Utils.isNotEmptyList(adapter.getData())) return;
            showInputDialog((CourseCommentNewBean) adapter.getData().get(i));
        });

    }


    /**
     * 输入评论、回复等各种框
     */
    private void showInputDialog() {
        showInputDialog(null);
    }

    /**
     * 输入评论、回复等各种框
     *
     * @param bean 不为  null 才有回复
     */
    private void showInputDialog(CourseCommentNewBean bean) {
        // A new dialog per call. The captured bean decides whether the text becomes a reply or a
        // top-level post. Blank text, as judged by isNotEmptyString, sends nothing.
        final InputTextMsgDialog dialog = new InputTextMsgDialog(getActivity(), R.style.dialog);
        dialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                if (Utils.isNotEmptyString(msg)) {
                    postCommentWith(bean, msg);
                }
            }

            @Override
            public void dismiss() {
            }
        });
        dialog.show();

    }


    @Override
    public void loadData() {
        mCurrentPage = 1;
        initData(true);
    }

    /**
     * Type 2 reads from the announcement endpoint, and every other type reads from the comment
     * list filtered by type.
     */
    private void initData(boolean isRefresh) {
        if (currType == 2) {
            getAnnouncementComment(isRefresh);
        } else {
            getCourseCommentList(isRefresh);
        }

    }


    /*获取评论、回复列表*/
    private void getCourseCommentList(boolean isRefresh) {
        // Asks for this course's comments of the current tab type, five per page. The byCourse and
        // byLike flags are sent as true on every request.
        Map<String, Object> map = new HashMap<>();
        map.put("courseUuid", courseUuid);
        map.put("type", currType);
        map.put("byCourse", true);
        map.put("byLike", true);
        map.put("page", mCurrentPage);
        map.put("limit", 5);
        RequestBody body = Utils.createRequestBody(map);
        RetrofitClient.getInstance().create(NormalApiService.class).getCourseCommentList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new DisposableObserver<TotalAndListResponse<CourseCommentNewBean>>() {

                    @Override
                    public void onNext(TotalAndListResponse<CourseCommentNewBean> baseResponse) {
                        // Only a non-empty page changes the list. An empty first page shows the
                        // empty state, and an empty later page just stops load-more.
                        if (Utils.isNotEmptyList(baseResponse.getList())) {
                            if (isRefresh) {
                                // On refresh, old rows are dropped and load-more re-enabled, since
                                // a full page may have more behind it.
                                adapter.getData().clear();
                                mSwipeRefreshLayout.setEnableLoadMore(true);
                            }
                            // A short page is taken as the last page. For example, if 3 items come
                            // back, load-more is turned off. If 5 come back, it keeps its current
                            // state.
                            if (5 > baseResponse.getList().size()) {
                                mSwipeRefreshLayout.setEnableLoadMore(false);
                            }
                            // Tells the adapter which table these rows belong to. That value is
                            // later passed to getDianZan.
                            adapter.setRefTable("comment");
                            adapter.addData(baseResponse.getList());
                            emptyDataView.hide();
                            recyclerView.setVisibility(View.VISIBLE);
                        } else if (isRefresh) {
                            emptyDataView.show();
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            mSwipeRefreshLayout.setEnableLoadMore(false);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        // A failed refresh replaces the list with an error message. A failed
                        // load-more keeps the rows and steps the page back, so page 3 failing
                        // returns mCurrentPage to 2 and the next pull requests page 3 again.
                        if (isRefresh) {
                            emptyDataView.setEmptyTipRes(R.string.s_request_error).show();
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            mCurrentPage--;
                        }
                        // Both terminal callbacks stop the refresh and load-more indicators, so
                        // neither spinner is left running.
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                        dissMissDialog();
                    }
                });
    }


    /*获取公告     */
    private void getAnnouncementComment(boolean isRefresh) {
        // Requests the course's announcements with a fixed state of "2", five per page. This
        // response is wrapped in BaseResponse, so the list comes from getData().
        Map<String, Object> map = new HashMap<>();
        map.put("courseUuid", courseUuid);
        map.put("state", "2");
        map.put("page", mCurrentPage);
        map.put("limit", 5);
        RequestBody body = Utils.createRequestBody(map);
        RetrofitClient.getInstance().create(NormalApiService.class).getAnnouncementComment(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new DisposableObserver<BaseResponse<TotalAndListResponse<CourseCommentNewBean>>>() {

                    @Override
                    public void onNext(BaseResponse<TotalAndListResponse<CourseCommentNewBean>> baseResponse) {
                        if (Utils.isNotEmptyList(baseResponse.getData().getList())) {
                            if (isRefresh) {
                                adapter.getData().clear();
                            }
                            // Unlike the comment list, load-more is set on every page: off for
                            // fewer than 5 items and on otherwise.
                            if (5 > baseResponse.getData().getList().size()) {
                                mSwipeRefreshLayout.setEnableLoadMore(false);
                            } else {
                                mSwipeRefreshLayout.setEnableLoadMore(true);
                            }
                            adapter.setRefTable("announcement");
                            adapter.addData(baseResponse.getData().getList());
                            emptyDataView.hide();
                            recyclerView.setVisibility(View.VISIBLE);
                        } else if (isRefresh) {
                            emptyDataView.show();
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            mSwipeRefreshLayout.setEnableLoadMore(false);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        // Here a refresh and a load-more fail the same way: the list is hidden
                        // behind the error text, and mCurrentPage is not stepped back.
                        emptyDataView.setEmptyStr("网络错误，请稍后再试").show();
                        recyclerView.setVisibility(View.GONE);
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                        dissMissDialog();
                    }
                });
    }


    /*发送回复*/
    private void postCommentWith(CourseCommentNewBean bean, String msg) {
        // Builds {comment:{…}, noticeModel:{notice:{…}, userList:[…]}} so that one request stores
        // the entry and notifies its target user.
        HashMap<String, Object> commentMap = new HashMap<>();
        commentMap.put("content", msg);
        commentMap.put("userid", UserInfoManager.getInstance().getUuid());
        commentMap.put("type", currType);    //0: 讨论区    1：问答区    2：公告区
        // A top-level post hangs off the course. A reply hangs off the tapped item's id, under
        // "announcement" when its objType is 1 and "comment" otherwise.
        if (bean == null) {
            commentMap.put("refTableId", courseUuid);
            commentMap.put("refTable", "c_course");
        } else {
            commentMap.put("refTableId", bean.getId());
            //1:公告
            if (bean.getObjType() == 1) {
                commentMap.put("refTable", "announcement");
            } else commentMap.put("refTable", "comment");

        }


        Map<String, Object> modelMapNew = new HashMap<>();
        modelMapNew.put("comment", commentMap);

        Map<String, Object> noticeModel = new HashMap<>();
        HashMap<String, Object> notice = new HashMap<>();
        // Type 1 posts are titled as answers and all other types as comments.
        notice.put("title", currType == 1 ? "答疑" : "评论");
        notice.put("issueUuid", UserInfoManager.getInstance().getUuid());
        notice.put("type", currType);
        // Only a reply on the announcement tab points the notice at the item's parent. Every other
        // case points it at the course.
        if (currType == 2 && bean != null) {
            notice.put("refTableId", bean.getParentId());
            notice.put("refTable", "announcement");
        } else {
            notice.put("refTableId", courseUuid);
            notice.put("refTable", "c_course");
        }

        noticeModel.put("notice", notice);

        List<Map<String, Object>> list = new ArrayList<>();
        // The recipient list always has one entry. For a top-level post it is the course owner, or
        // 1 before the course detail arrives, under "userid". For a reply it is the tapped item's
        // author under "uuid".
        Map<String, Object> userMap = new ArrayMap<>();
        if (bean == null) {
            userMap.put("userid", courseDetailBean != null ? courseDetailBean.getUserid() : 1);
        } else {
            userMap.put("uuid", bean.getUserid());  //被评论的用户id
        }
        list.add(userMap);

        noticeModel.put("userList", list);


        modelMapNew.put("noticeModel", noticeModel);

        RequestBody requestBody1 = Utils.createRequestBody(modelMapNew);

        RetrofitClient.getInstance().create(NormalApiService.class).sendComment(requestBody1)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        // After a successful post the tab reloads from page 1 so the new entry
                        // appears. A failed post shows a short notice.
                        mCurrentPage = 1;
                        initData(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The response can arrive after the fragment detaches, and getActivity()
                        // is then null, so the toast is skipped.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /*点赞*/
    private void getDianZan(CourseCommentNewBean bean, String refTable) {
        // A null bean sends nothing. Otherwise, the request names the item's id, its table and the
        // current user. Its result is ignored and the list is not refreshed.
        if(bean==null) return;
        HashMap<String, Object> commentMap = new HashMap<>();
        commentMap.put("collectionType", "点赞");
        commentMap.put("refTable", refTable);
        commentMap.put("resId", bean.getId());
        commentMap.put("userId", UserInfoManager.getInstance().getUuid());
        RequestBody requestBody1 = Utils.createRequestBody(commentMap);

        normalApiService.zanOrCollPost(requestBody1)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {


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
     * Sticky, so a course detail posted before this fragment registered is still delivered. Other
     * event codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventCenter event) {
        String code = event.getEventCode();
        switch (code) {
            case "send_course_detail":
                courseDetailBean = (CourseDetailBean) event.getData();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exam_discussion_child;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Returning true is what lets onEventMainThread receive the course-detail event.
        return true;
    }
}
