/*
 * Shows the comments attached to one courseware item, identified by the "uuid" argument, and lets
 * the user post a new one. initView reads the id, wires the send bar to an input dialog, builds
 * the adapter and then fetches the list. A successful post triggers a fresh fetch, so the list is
 * always replaced as a whole rather than appended to. The network callbacks and the adapter share
 * dataArray. Each row can open CourseEvaluationActivity to reply to a top-level comment or to one
 * of its child replies.
 */
package com.zm.cloudschool.ui.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.willy.ratingbar.ScaleRatingBar;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.CommentBean;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseEvaluationActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.CollectionUtil;
import com.zm.cloudschool.utils.GlideUtil;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.EmptyDataView;
import com.zm.cloudschool.widget.dialog.InputTextMsgDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class LinChuangCommentListFragment extends BaseLazyFragment {

    private EmptyDataView emptyDataView;
    private RecyclerView mRcvComment;

    /**
     * Final and only ever mutated in place with clear then addAll, so the instance handed to the
     * adapter in initAdapter is the same one the network callbacks fill.
     */
    private final List<CommentBean> dataArray = new ArrayList<>();
    private CommonAdapter<CommentBean> mAdapter;

    private RelativeLayout sendCommentLayout;

    /**
     * Id of the courseware item, read in initView and sent as refTableId both when fetching and
     * when posting.
     */
    private String uuid;

    public LinChuangCommentListFragment() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_linchuang_comment;
    }

    @Override
    public void loadData() {

    }
    @Override
    public void initView() {
        // getArguments() must be non-null and should hold "uuid"; with no arguments Bundle this
        // line throws before any view is found.
        uuid = getArguments().getString("uuid");
        emptyDataView = mView.findViewById(R.id.emptyDataView);
        mRcvComment = mView.findViewById(R.id.recyclerView);
        sendCommentLayout = mView.findViewById(R.id.sendCommentLayout);

        // Only text that passes Utils.isNotEmptyString is posted; anything else is dropped without
        // a request.
        sendCommentLayout.setOnClickListener((view) -> {
            InputTextMsgDialog dialog = new InputTextMsgDialog(getActivity(), R.style.dialog);
            dialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    if (Utils.isNotEmptyString(msg)) {
                        postCommentWith(msg);
                    }
                }

                @Override
                public void dismiss() {

                }
            });
            dialog.show();
        });

        // initAdapter runs first because getComment's onNext calls mAdapter.notifyDataSetChanged,
        // which needs the adapter to exist.
        initAdapter();
        getComment();
    }

    /**
     * Sends a body shaped as {"comment": {content, refTableId, userid, type "0", refTable
     * "c_courseware"}}, with the user id taken from UserInfoManager.
     */
    private void postCommentWith(String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("content", msg);
        map.put("refTableId", uuid);
        map.put("userid", UserInfoManager.getInstance().getUuid());
        map.put("type", "0");
        map.put("refTable", "c_courseware");
        Map<String, Object> params = new HashMap<>();
        params.put("comment",map);
        RequestBody requestBody = Utils.createRequestBody(params);
        normalApiService.sendComment(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object object) {
                        // Re-fetches instead of inserting msg locally, so the new comment shows
                        // with whatever id, time and order the server assigns.
                        getComment();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the current list stays as it was and only a toast is shown.
                        Toast.makeText(mContext, "评论失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Posts {"refTable":"c_courseware","refTableId":uuid} as UTF-8 JSON; the result replaces
     * dataArray entirely.
     */
    private void getComment() {
        Map<String, String> params = new HashMap<>();
        params.put("refTable", "c_courseware");
        params.put("refTableId", uuid);
        JSONObject jsonObject = new JSONObject(params);
        String jsonData = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonData);
        normalApiService.getCommentList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }).subscribe(new DisposableObserver<List<CommentBean>>() {
            @Override
            public void onNext(List<CommentBean> commentBeans) {
                // A null or empty result hides the RecyclerView and shows the empty view, but
                // leaves the previous dataArray contents untouched.
                if (CollectionUtil.isNotEmpty(commentBeans)) {
                    emptyDataView.hide();
                    mRcvComment.setVisibility(View.VISIBLE);
                    dataArray.clear();
                    dataArray.addAll(commentBeans);
                    mAdapter.notifyDataSetChanged();
                } else {
                    emptyDataView.show();
                    mRcvComment.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Reuses the empty view with a network-error message; items already in dataArray
                // stay but are hidden with the RecyclerView.
                emptyDataView.setEmptyStr("网络异常，请稍后再试").show();
                mRcvComment.setVisibility(View.GONE);
                dissMissDialog();
            }

            @Override
            public void onComplete() {
                dissMissDialog();
            }
        });
    }

    private void initAdapter() {
        mRcvComment.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CommonAdapter<CommentBean>(dataArray, mContext, R.layout.item_cloud_course_evaluation) {
            @Override
            public void bindHolder(CommonHolder holder, CommentBean bean, int position) {
                // Every field below depends on getUser(); a row with a null user is shown blank
                // instead.
                if (bean.getUser() != null) {
                    holder.setText(R.id.mTvUername, bean.getUser().getName());
                    // The null check matters because "" + null would print the text "null"; a
                    // missing time shows as blank.
                    if (bean.getCreateTime() != null) holder.setText(R.id.mTvDate, "" + bean.getCreateTime());
                    else holder.setText(R.id.mTvDate, "");
                    holder.setText(R.id.mTvEvaluation, bean.getContent());
                    ((TextView) holder.getView(R.id.mTvThumbsNum)).setText("" + bean.getLikeCount());

                    ImageView imgIv = (ImageView) holder.getView(R.id.mIvAvatar);
                    ImageView evalIv = (ImageView) holder.getView(R.id.mIvEvaluation);
                    ImageView thumb = (ImageView) holder.getView(R.id.mIvThumbs);
                    // The like icon and the rating bar are both hidden on this screen, so each row
                    // shows only the like count and no score.
                    thumb.setVisibility(View.GONE);

                    holder.setImgWithUrl(R.id.mIvAvatar, bean.getUser().getHeadportraitPath());
                    ScaleRatingBar ratingBar = (ScaleRatingBar) holder.getView(R.id.ratingBar);
                    ratingBar.setVisibility(View.GONE);
                    // Captured at bind time and sent in the "data" map as "index" when the reply
                    // icon is tapped.
                    int position1 = holder.getLayoutPosition();
                    evalIv.setOnClickListener((v) -> {
                        Intent intent = new Intent(mContext, CourseEvaluationActivity.class);
                        intent.putExtra("uuid", bean.getRefTableId());
                        intent.putExtra("commentId", bean.getId());
                        intent.putExtra("type", "评论");
                        Bundle bundle = new Bundle();
                        Map<String, Object> map = new HashMap<>();
                        map.put("index", position1);
                        map.put("refName", bean.getUser().getName());
                        // The HashMap is passed as Serializable under "data"; refName is the
                        // author of the comment being replied to.
                        bundle.putSerializable("data", (Serializable) map);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    });
                    LinearLayout commentll = (LinearLayout) holder.getView(R.id.mLnComment);
                    // Rows are recycled, so child views from an earlier binding must be removed
                    // first; otherwise replies would pile up as the user scrolls.
                    commentll.removeAllViews();
                    if (bean.getCommentChilds() != null && bean.getCommentChilds().size() > 0) {
                        for (int i = 0; i < bean.getCommentChilds().size(); i++) {
                            View view = LayoutInflater.from(mContext).inflate(R.layout.item_child_comment, null);
                            TextView mTvUername = (TextView) view.findViewById(R.id.mTvUername);
                            TextView mTvEvaluation = (TextView) view.findViewById(R.id.mTvEvaluation);
                            ImageView mIvAvatar = (ImageView) view.findViewById(R.id.mIvAvatar);
                            ImageView mIvEvaluation = (ImageView) view.findViewById(R.id.mIvEvaluation);

                            // Each child reply is dereferenced through getUser() with no null
                            // check, unlike the top-level comment.
                            GlideUtil.setImageWithUrl(mContext, bean.getCommentChilds().get(i).getUser().getHeadportraitPath(), mIvAvatar);
                            String refName = bean.getCommentChilds().get(i).getRefUserName();
                            // Header reads "<replier> 回复 <refName>", for example "A 回复 B" when A
                            // answered B.
                            mTvUername.setText(bean.getCommentChilds().get(i).getUser().getName() + " 回复 " + refName);
                            mTvEvaluation.setText(bean.getCommentChilds().get(i).getContent());
                            commentll.addView(view);
                            // The lambda needs an effectively final copy of the loop index to know
                            // which child was tapped.
                            int position2 = i;
                            mIvEvaluation.setOnClickListener((v) -> {
                                Intent intent = new Intent(mContext, CourseEvaluationActivity.class);
                                intent.putExtra("uuid", bean.getCommentChilds().get(position2).getRefTableId());
                                intent.putExtra("type", "评论");
                                // Child replies send the row position as a plain "position" extra,
                                // and their "data" map carries only refName.
                                intent.putExtra("position", position1);
                                intent.putExtra("commentId", bean.getCommentChilds().get(position2).getId());
                                Bundle bundle = new Bundle();
                                Map<String, Object> map = new HashMap<>();
                                map.put("refName", bean.getCommentChilds().get(position2).getUser().getName());
                                bundle.putSerializable("data", (Serializable) map);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            });
                        }
                    }
                } else {
                    // Clears every view the other branch sets, including the click listener, so a
                    // recycled holder shows no leftover data.
                    holder.setText(R.id.mTvUername, "");
                    holder.setText(R.id.mTvDate, "");
                    holder.setText(R.id.mTvEvaluation, "");
                    ((TextView) holder.getView(R.id.mTvThumbsNum)).setText("");
                    ((ImageView) holder.getView(R.id.mIvAvatar)).setImageDrawable(null);
                    holder.getView(R.id.mIvEvaluation).setOnClickListener(null);
                    ((LinearLayout) holder.getView(R.id.mLnComment)).removeAllViews();
                }
            }
        };
        mRcvComment.setAdapter(mAdapter);
    }

}
