/*
 * Shows and posts comments attached to one slide, whose SideDetailBean arrives in the fragment
 * arguments under "data". initView reads that bean, hooks the send button, builds a two-layout
 * chat-style adapter over mData and loads the list once. getComment clears mData and requests all
 * comments for the slide's uuid. sendComment posts a new comment and, when the post emits, calls
 * getComment so the list is rebuilt from the server. Each comment goes to the left or right layout
 * depending on whether its userid equals the current user's uuid.
 */
package com.zm.cloudschool.ui.fragment.home;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.CommentBean;
import com.zm.cloudschool.entity.home.SideDetailBean;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.base.adapter.MultiItemAdapter;
import com.zm.cloudschool.ui.base.adapter.MultiItemTypeSupport;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.GlideUtil;
import com.zm.cloudschool.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class SectionCommentFragment extends BaseLazyFragment {

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRcvComment;
    private EditText mEtComment;

    /**
     * View-type codes returned by getItemViewType; getLayoutId maps LEFT_COMMENT to the left
     * layout and any other value to the right one.
     */
    public static final int LEFT_COMMENT =101;
    public static final int RIGHT_COMMENT =102;
    private MultiItemAdapter<CommentBean> mAdapter;
    private final List<CommentBean> mData = new ArrayList<>();

    private SideDetailBean sideDetailBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_section_comment;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {
        // Both requests read sideDetailBean.getUuid(), so this fragment must be created with a
        // SideDetailBean under the "data" key.
        sideDetailBean = (SideDetailBean) getArguments().get("data");

        mSmartRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.mSmartRefreshLayout);
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mRcvComment = (RecyclerView) mView.findViewById(R.id.mRcvComment);
        mEtComment = (EditText) mView.findViewById(R.id.mEtComment);

        mView.findViewById(R.id.mBtnSend).setOnClickListener(view -> {
            // TextUtils.isEmpty rejects only null or zero-length text, so whitespace-only input is
            // still sent.
            if (!TextUtils.isEmpty(mEtComment.getText())) {
                sendComment(mEtComment.getText().toString());
            } else {
                ToastUtils.showShort("输入为空");
            }
        });

        initAdapter();
        getComment();
    }

    private void initAdapter() {
        MultiItemTypeSupport<CommentBean> mMultiItemTypeSupport = new MultiItemTypeSupport<CommentBean>() {
            @Override
            public int getItemViewType(int position, CommentBean commentBean) {
                String uuid = UserInfoManager.getInstance().getUuid();
                // equals is called on the comment's userid, so that field must be non-null; a
                // userid matching the current user's uuid selects the right layout, any other the
                // left.
                if (!commentBean.getUserid().equals(uuid)) {
                    return LEFT_COMMENT;
                } else {
                    return RIGHT_COMMENT;
                }
            }

            @Override
            public int getLayoutId(int itemType) {
                if (itemType==LEFT_COMMENT) {
                    return R.layout.item_comment_left;
                } else {
                    return R.layout.item_comment_right;
                }
            }
        };
        mAdapter = new MultiItemAdapter<CommentBean>(getActivity(),mData,mMultiItemTypeSupport) {

            @Override
            public void bindHolder(CommonHolder holder, CommentBean commentBean, int itemType) {
                if (itemType==LEFT_COMMENT) {
                    ImageView mIvCommentLeft = holder.getView(R.id.mIvCommentLeft);
                    String iconurl = commentBean.getUser().getHeadportrait();
                    GlideUtil.loadImage(getActivity(),iconurl , mIvCommentLeft);
                    TextView mTvCommentLeft = holder.getView(R.id.mTvCommentLeft);
                    mTvCommentLeft.setText(commentBean.getContent());
                } else if (itemType == RIGHT_COMMENT) {
                    ImageView mIvCommentRight = holder.getView(R.id.mIvCommentRight);
                    String iconurl = commentBean.getUser().getHeadportrait();
                    GlideUtil.loadImage(getActivity(),iconurl , mIvCommentRight);
                    TextView mTvCommentRight = holder.getView(R.id.mTvCommentRight);
                    mTvCommentRight.setText(commentBean.getContent());
                }

            }
        };
        mRcvComment.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRcvComment.setAdapter(mAdapter);

        mRcvComment.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 50 px of space below every comment row.
                outRect.set(0,0,0,50);
            }
        });
    }

    /**
     * 找评论
     */
    private void getComment() {
        // Clearing here lets the reload after sendComment replace the list rather than append to
        // it; the adapter is notified only later, in onNext.
        mData.clear();
        HashMap<String, Object> e = new HashMap<>();
        e.put("refTable", "m_slides");
        e.put("refTableId", sideDetailBean.getUuid());
        // The request is a flat JSON object: refTable "m_slides", refTableId the slide uuid,
        // byTime true.
        e.put("byTime", true);

        JSONObject jsonObject = new JSONObject(e);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
        normalApiService.getCommentList(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe((Consumer<Disposable>) disposable -> {

                })
                .subscribe(new DisposableObserver<List<CommentBean>>() {
                    @Override
                    public void onNext(List<CommentBean> commentBeans) {
                        // An empty response adds nothing and skips both the notify and the scroll.
                        if (commentBeans.size() > 0) {
                            for (int i = 0; i < commentBeans.size(); i++) {
                                mData.add(commentBeans.get(i));
                            }
                            mAdapter.notifyDataSetChanged();
                            // The target is mData.size(), one past the last index, for example
                            // position 5 when five comments are shown.
                            mRcvComment.smoothScrollToPosition(mData.size());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissMissDialog();

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 发布评论
     */
    private void sendComment(String s) {
        // Unlike getComment, the fields are nested under a "comment" key; type is the string "0"
        // and userid is the current user's uuid, which later places this comment in the right-hand
        // layout.
        Map<String,  Object> e = new HashMap<>();
        Map<String, String> e2 = new HashMap<>() ;
        e2.put("content", s);
        e2.put("refTableId", sideDetailBean.getUuid());
        e2.put("userid", UserInfoManager.getInstance().getUuid());
        e2.put("type", "0");
        e2.put("refTable", "m_slides");

        e.put("comment", e2);

        JSONObject jsonObject = new JSONObject(e);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
        normalApiService.sendComment(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe((Consumer<Disposable>) disposable -> {

                })
                .subscribe(new DisposableObserver() {
                    // A successful post triggers a full reload rather than a local insert, so the
                    // list shows the server's copy.
                    @Override
                    public void onNext(Object o) {
                        //发布成功
                        getComment();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The input is cleared on error as well as on completion, so the text of a
                        // failed comment is not kept.
                        mEtComment.setText("");
                    }

                    @Override
                    public void onComplete() {
                        mEtComment.setText("");
                    }
                });
    }

}
