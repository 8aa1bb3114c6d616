/*
 * Plays the videos attached to one slide: loadSideVideo fetches the list for the SideDetailBean's
 * uuid, and a horizontal selector lets the user switch between entries. itemClickWith is the
 * single path for a selection. It marks one SideVideoBean as selected, refreshes the selector and
 * calls initPlayer, which points the player at the video URL with a cover image and a fresh
 * OrientationUtils. The isPlay and isPause flags, set by the player's prepared callback and by
 * onPause/onResume, decide whether a configuration change is forwarded to the player.
 * onDestroyView disposes the list request and releases the player and the orientation listener.
 */
package com.zm.cloudschool.ui.fragment.home;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.SideDetailBean;
import com.zm.cloudschool.entity.home.SideVideoBean;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.ZMVideoPalyer;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SectionVideoFragment extends BaseLazyFragment {

    /**
     * isPlay becomes true once any video reports prepared and is never reset; isPause follows
     * onPause/onResume, and both gate onConfigurationChanged.
     */
    private boolean isPlay;
    private boolean isPause;
    private ZMVideoPalyer videoPlayer;
    private OrientationUtils orientationUtils;
    private RecyclerView recyclerView;//选集
    private CommonAdapter<SideVideoBean> mCommonAdapter;
    private final List<SideVideoBean> dataArray = new ArrayList<>();

    private SideDetailBean sideDetailBean;
    /**
     * Kept so onDestroyView can cancel the list request if the view goes away before it answers.
     */
    private Disposable videoListDisposable;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_section_watch_video;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {
        sideDetailBean = (SideDetailBean) getArguments().get("data");
        videoPlayer = (ZMVideoPalyer) mView.findViewById(R.id.videoPlayer);

        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);

        // 课程需要水印，处理
        if (UserInfoManager.getInstance().getUserJurModel().getSlideWatermark() == 1) {
            // The watermark is configured only when the user's permission model reports
            // SlideWatermark equal to 1.
            videoPlayer.tp_configWatermark(getActivity());
        }


        initAdapter();
        loadSideVideo();
    }

    /**
     * 初始化数据
     */
    private void initAdapter() {
        mCommonAdapter = new CommonAdapter<SideVideoBean>(dataArray,mContext, R.layout.item_course_video_select) {
            @Override
            public void bindHolder(CommonHolder holder, SideVideoBean data, int position) {
                RelativeLayout courseVideos = (RelativeLayout) holder.getView(R.id.mRvVideo);
                TextView mTvType =(TextView) holder.getView(R.id.mTvType);
                TextView mTvVideoName =(TextView) holder.getView(R.id.mTvVideoName);
                if (data.getName() !=null) {
                    mTvVideoName.setText(data.getName());
                }
                holder.setText(R.id.mTvType, "视频");

                // The selected flag lives on each SideVideoBean and is set by itemClickWith;
                // binding only mirrors it into the two backgrounds.
                if(data.isSelect()){
                    courseVideos.setBackgroundResource(R.drawable.bg_course_video_select);
                    mTvType.setBackgroundResource(R.drawable.bg_yellow_corner_5_topl_rightb_select);
                }else {
                    courseVideos.setBackgroundResource(R.drawable.bg_course_video_unselect);
                    mTvType.setBackgroundResource(R.drawable.bg_yellow_corner_3_topl_rightb_unselect);
                }

                ImageView mIvCollect = holder.getView(R.id.mIvCollect);
                mIvCollect.setVisibility(View.GONE);


            }
        };

        LinearLayoutManager ms = new LinearLayoutManager(mContext);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(ms);
        // 15 dp converted to pixels is added to the left of every item to space the horizontal
        // selector.
        final int offset = ScreenUtils.dip2px(mContext, 15f);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                outRect.set(offset, 0, 0, 0);
            }
        });
        recyclerView.setAdapter((RecyclerView.Adapter) mCommonAdapter);

        mCommonAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                itemClickWith(position);
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });

    }

    /**
     * position must be within dataArray; it comes from item clicks, or is 0 after a non-empty
     * load.
     */
    private void itemClickWith(int position) {
        //选中 切换播放
        for(int i=0; i<dataArray.size(); i++){
            dataArray.get(i).setSelect(false);
        }
        // Clearing every flag first leaves one item highlighted; for example, with three videos
        // and position 2, items 0 and 1 end false and item 2 true.
        dataArray.get(position).setSelect(true);
        mCommonAdapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(position);

        //每次都准备播放一个视频
        SideVideoBean videoBean = dataArray.get(position);
        String bgurl = null;
        // bgurl stays null unless the cover path passes Utils.isNotEmptyString, and initPlayer
        // then uses the bundled default cover.
        if (Utils.isNotEmptyString(videoBean.getCoverPath())) {
            bgurl = videoBean.getCoverPath();
        }
        // The stored path goes through Utils.urlAddHost before playback; each new selection
        // re-runs initPlayer and replaces the previous source.
        initPlayer(Utils.urlAddHost(videoBean.getPath()),videoBean.getName() ,bgurl);
    }

    /**
     *  视频
     */
    private void loadSideVideo() {
        String uuid = sideDetailBean.getUuid();
        // subscribeWith returns the observer itself, which is kept so onDestroyView can dispose
        // it.
        videoListDisposable = (Disposable) normalApiService.getSideVideoList(uuid)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe((Consumer<Disposable>) disposable -> {

                })
                .subscribeWith(new DisposableObserver<List<SideVideoBean>>() {
                    @Override
                    public void onNext(List<SideVideoBean> sideVideoBeans) {
                        // An empty response, like an error swallowed in onError, leaves the
                        // selector and player untouched.
                        if (Utils.isNotEmptyList(sideVideoBeans)) {
                            dataArray.clear();
                            dataArray.addAll(sideVideoBeans);

                            // Selecting index 0 prepares the first video as soon as the list is
                            // replaced; itemClickWith already notifies the adapter, so the next
                            // notify repeats it.
                            itemClickWith(0);
                            mCommonAdapter.notifyDataSetChanged();

                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation reaches the player only after a video has been prepared and while the fragment
        // is not paused.
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            videoPlayer.onConfigurationChanged(getActivity(), newConfig, orientationUtils, true,
                    true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoListDisposable != null) {
            videoListDisposable.dispose();
        }
        // The player is released on every view teardown; the orientation listener is released only
        // if initPlayer has created one, which needs a non-empty list.
        videoPlayer.release();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the fragment pauses playback and sets isPause, so rotations are ignored until
        // onResume.
        videoPause();
    }

    public void videoPause() {
        isPause = true;
        if (videoPlayer!=null) {
            videoPlayer.onVideoPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        // No null check here, so this relies on initView having bound the player before the first
        // resume.
        videoPlayer.onVideoResume();
    }

    public void showFull() {
        // Unless getIsLand() already returns 1, resolveByClick runs before the player enters
        // fullscreen with the action bar and status bar hidden; this is reachable only through the
        // fullscreen button that initPlayer wires after creating orientationUtils.
        if (orientationUtils.getIsLand() != 1) {
            //直接横屏
            orientationUtils.resolveByClick();
        }
        //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
        videoPlayer.startWindowFullscreen(mContext, true, true);
    }

    private void initPlayer(String url, String name, String coverUrl) {
        videoPlayer.setVisibility(View.VISIBLE);
        // Each call re-points the player at the new URL with the video name as title; the title
        // view is hidden below, so the name is not shown.
        videoPlayer.setUp(url, false, name);
        //增加封面
        ImageView imageView = new ImageView(getActivity());
        // A fresh cover ImageView is built for every selection, loaded through Glide from coverUrl
        // or set to the bundled default drawable.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (Utils.isNotEmptyString(coverUrl)) {
            Glide.with(mContext).load(coverUrl).into(imageView);
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_default_videobg));
        }
        videoPlayer.setThumbImageView(imageView);
        //设置标题字号并隐藏标题
        videoPlayer.getTitleTextView().setTextSize(14);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        //隐藏返回键
        videoPlayer.getBackButton().setVisibility(View.GONE);

        //设置旋转
        if (orientationUtils != null) {
            // The previous OrientationUtils is released before a new one is created, so switching
            // videos does not leave several orientation listeners attached.
            orientationUtils.releaseListener();
        }
        orientationUtils = new OrientationUtils(getActivity(), videoPlayer);

        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(v -> showFull());

        videoPlayer.setIsTouchWiget(true);//触摸
        //关闭自动旋转
        videoPlayer.setRotateViewAuto(false);
        videoPlayer.setLockLand(false);
        //关闭全屏切换动画
        videoPlayer.setShowFullAnimation(false);
        videoPlayer.setNeedLockFull(true);
        videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {

            }

            @Override
            public void onPrepared(String url, Object... objects) { // 点击播放 准备完成后回调
                //准备播放
                Objects.requireNonNull(orientationUtils, "initVideo() or initVideoBuilderMode() first").setEnable(true);//设置横屏全屏
                // Setting isPlay here lets onConfigurationChanged start forwarding rotations.
                isPlay = true;
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onClickStop(String url, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickResume(String url, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {

            }

            @Override
            public void onComplete(String url, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) { // 全屏回调

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) { // 退出全屏回调
                if (orientationUtils != null) {
                    // Leaving fullscreen sends the orientation helper back to portrait through
                    // backToProtVideo.
                    orientationUtils.backToProtVideo();
                }
            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }


            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            @Override
            public void onPlayError(String url, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }
        });

        videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(long progress, long secProgress, long currentPosition, long duration) {

            }
        });

        // GSYVideoType.setRenderType is a static, process-wide setting, so the render type 2
        // applied after each setup affects all players.
        GSYVideoType.setRenderType(2);
    }


}
