/*
 * Lists every course of one kind, system (type "1") or quality (type "2"), with pull-to-refresh
 * and a favourite toggle on each item. startActivity passes a display name and the type. initView
 * reads them and, by type, builds either a single-column list adapter or a two-column grid
 * adapter, and initData fetches the courses. getMoreCourseList appends results into
 * mCourseBeanList, which the adapter reads directly, so a refresh clears that list first.
 * collectCourse toggles a course's favourite state on the server and then patches the bean and its
 * row in place. A CollectEvent arriving through EventBus scrolls to the top and triggers a full
 * refresh.
 */
package com.zm.cloudschool.ui.activity.cloudclassroom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.entity.cloudclassroom.CourseBean;
import com.zm.cloudschool.event.CollectEvent;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.bean.TotalAndListResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.EmptyDataView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CourseMoreActivity extends BaseActivity {
    private RecyclerView mRcvCourse;
    private SmartRefreshLayout mSwipeRefreshLayout;
    /**
     * Shared backing list: both adapters render it, and the click handlers and collectCourse index
     * into it by position.
     */
    private final List<CourseBean> mCourseBeanList = new ArrayList<>();
    /**
     * Raw type. It is set by one of the two init*Adapter methods, whichever matches the type.
     */
    private CommonAdapter mCommonAdapter;
    private EmptyDataView emptyDataView;
    private String name;
    private String type;

    public static void startActivity(Activity activity, String name, String type) {
        Intent intent = new Intent(activity, CourseMoreActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("type",type);
        activity.startActivity(intent);
    }
    private void getIntentValue() {
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_more;
    }

    @Override
    protected void initView() {
        getIntentValue();
        // Falls back to a fixed title when no name was passed.
        setNormalTitleBar(name==null?"课程详情":name);
        mSwipeRefreshLayout = (SmartRefreshLayout)findViewById(R.id.mSwipeRefreshLayout);
        mRcvCourse = (RecyclerView)findViewById(R.id.mRcvCourse);
        emptyDataView = (EmptyDataView)findViewById(R.id.emptyDataView);

        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Clearing and notifying before the fetch removes stale rows while loading and keeps
            // the new results from being appended after the old ones.
            mCourseBeanList.clear();
            if(mCommonAdapter!=null){
                mCommonAdapter.notifyDataSetChanged();
            }
            getMoreCourseList();
        });
        // Load-more is disabled because getMoreCourseList always requests page 1.
        mSwipeRefreshLayout.setEnableLoadMore(false);

        // Any type other than "1" or "2" builds no adapter and no layout manager.
        if(type.equals("1")){//1系统课程2精品课程
            initCourseAdapter();
        }else if(type.equals("2")){
            initQualityCourseAdapter();
        }

    }

    /**
     * Any non-null CollectEvent, whatever it carries, scrolls to the top and calls autoRefresh,
     * which runs the refresh listener above and reloads the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collectEvent(CollectEvent collectEvent){
        if(collectEvent!=null){
            mRcvCourse.scrollToPosition(0);
            mSwipeRefreshLayout.autoRefresh();
        }
    }


    @Override
    protected void initData() {
        getMoreCourseList();
    }

    private void getMoreCourseList(){
        // The type code is mapped to the server's category label. For any other type, the list is
        // sent empty.
        List typeList = new ArrayList();

        if(type.equals("1")){
            typeList.add("系统");
        }else if(type.equals("2")){
            typeList.add("精品");
        }
        Map paramMap = new HashMap<>();
        paramMap.put("typeList",typeList);
        // Fixed query: no keyword, orderType 0, and always the first page.
        paramMap.put("keyword","");
        paramMap.put("orderType",0);
        paramMap.put("page",1    );
        JSONObject json = new JSONObject(paramMap);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),json.toString());
        App.getInstance().getApiService().getCloudClassCourseList(requestBody).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable >() {
                    @Override
                    public void accept(Disposable  disposable) throws Exception {
                        // The loading state is shown on every fetch, including pull-to-refresh.
                        emptyDataView.showLoading();
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<TotalAndListResponse<CourseBean>>>() {
                    @Override
                    public void onNext(BaseResponse<TotalAndListResponse<CourseBean>> model) {
                        // A null data field and an empty list both show the empty view. Rows are
                        // only appended here, so callers that reload must clear mCourseBeanList
                        // first.
                        if(model.getData()!=null &&!Utils.isEmptyList(model.getData().getList())){
                            emptyDataView.hide();
                            List<CourseBean> courseList = model.getData().getList();
                            mCourseBeanList.addAll(courseList);
                            mCommonAdapter.notifyDataSetChanged();
                        }else {
                            emptyDataView.show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        emptyDataView.setEmptyStr("网络错误，请稍后重试").show();
                        // The refresh indicator is stopped here as well, because onComplete does
                        // not run after onError.
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                    }

                    @Override
                    public void onComplete() {
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                    }
                });
    }

    /**
     * 收藏或取消收藏课程，并更新图标和收藏数
     */
    private void collectCourse(CourseBean model, ImageView icon, TextView countTV){
        Map paramMap = new HashMap<>();
        // Always sends "收藏". The server decides whether this adds or removes the favourite, and
        // reports which through data.
        paramMap.put("collectionType","收藏");
        paramMap.put("refTable","c_course");
        paramMap.put("resId",model.getUuid());

        JSONObject json = new JSONObject(paramMap);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),json.toString());
        App.getInstance().getApiService().zanOrCollPost(requestBody).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable >() {
                    @Override
                    public void accept(Disposable  disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse >() {
                    @Override
                    public void onNext(BaseResponse  response) {
                        if((boolean)response.getData()){  //data true 是刚收藏。其他是取消收藏
                            model.setUserCollect(1);
                            int count = model.getCollectCount();
                            // The local count changes by one without a refetch. For example, 7
                            // becomes 8.
                            model.setCollectCount(count+1);
                            icon.setImageResource(R.mipmap.icon_star_19_sel);
                            // countTV may be null. In that case the item rebind below shows the
                            // new count.
                            if(countTV!=null) {
                                countTV.setText(model.getCollectCount()+"");
                            }
                        }else {
                            model.setUserCollect(0);
                            int count = model.getCollectCount();
                            // Clamped at zero, so removing a favourite from a count of 0 leaves 0
                            // rather than -1.
                            model.setCollectCount(Math.max(count-1,0));
                            icon.setImageResource(R.mipmap.icon_star_19_gray);
                            if(countTV!=null) {
                                countTV.setText(model.getCollectCount()+"");
                            }
                        }
                        // The bean is looked up again because a refresh may have cleared the list
                        // while the request was running. In that case the index is -1 and no row
                        // is notified.
                        int index = mCourseBeanList.indexOf(model);
                        if(index>=0){
                            mCommonAdapter.notifyItemChanged(index);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    private void initCourseAdapter(){
        mRcvCourse.setLayoutManager(new LinearLayoutManager(this));
        // Single-column list for system courses. Tapping the collect area toggles the favourite.
        mCommonAdapter = new CommonAdapter<CourseBean>(mCourseBeanList,this,R.layout.item_cloud_course_sys){
            @Override
            public void bindHolder(CommonHolder holder, CourseBean model, int position) {
                holder.setImgWithUrl(R.id.iv,model.getCover());
                holder.setText(R.id.tvTitle,model.getName()!=null?model.getName():"");
                String creator = model.getUname() !=null ?model.getUname():"";
                holder.setText(R.id.tvCreator,creator);
                holder.setText(R.id.tvWatchNum,model.getGkcs()+"");
                holder.setText(R.id.tvCommentCount,model.getCommentCount()+"");
                holder.setText(R.id.tvCollectCount,model.getCollectCount()+"");

                ImageView  icon = (ImageView)holder.getView(R.id.mIvCollect);
                //是否登录后并且收藏
                if(model.getUserCollect()>0){
                    icon.setImageResource(R.mipmap.icon_star_19_sel);
                }else {
                    icon.setImageResource(R.mipmap.icon_star_19_gray);
                }

                // holder.getLayoutPosition() is read at click time rather than the bound position,
                // so the click targets the row's current place in the list.
                holder.getView(R.id.collLayout).setOnClickListener(v -> {
                    //联网请求 收藏
                    collectCourse(mCourseBeanList.get(holder.getLayoutPosition()),icon,(TextView)holder.getView(R.id.tvCollectCount));
                });


            }
        };
        mCommonAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CourseBean model =  mCourseBeanList.get(position);
                if(model.getLearning()==0){//未报名
                    CourseIntroNewActivity.startActivity(CourseMoreActivity.this,model.getUuid(),model.getId());
                }else {
                    CourseStudyedActivity.startActivity(CourseMoreActivity.this,model.getUuid(),model.getId());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Pixel offsets of 20 on the left, right and bottom, and none on top.
                outRect.set(20, 0, 20, 20);
            }
        };
        mRcvCourse.addItemDecoration(itemDecoration);
        mRcvCourse.setAdapter(mCommonAdapter);
    }
    private void initQualityCourseAdapter(){
        // Two-column grid for quality courses.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this,2);
        mRcvCourse.setLayoutManager(mLayoutManager);
        mCommonAdapter = new CommonAdapter<CourseBean>(mCourseBeanList,this,R.layout.item_cloud_course_quality){

            @Override
            public void bindHolder(CommonHolder holder, CourseBean model, int position) {
                holder.setImgWithUrl(R.id.ivCover,model.getCover());
                holder.setText(R.id.tvTitle,model.getName()!=null?model.getName():"");
                String creator = model.getUname() !=null ?model.getUname():"";
                holder.setText(R.id.tvTeacher,creator);
                // The count is embedded in a sentence. For example, 12 renders as "已有12人收藏".
                holder.setText(R.id.tvBuyCount,"已有"+model.getCollectCount()+"人收藏");

                ImageView  icon = (ImageView)holder.getView(R.id.mIvCollect);
                //是否登录后并且收藏
                if(model.getUserCollect()==1){
                    icon.setImageResource(R.mipmap.icon_star_19_sel);
                }else {
                    icon.setImageResource(R.mipmap.icon_star_19_gray);
                }

                icon.setOnClickListener(v->{
                    //联网请求 收藏
                    collectCourse(mCourseBeanList.get(holder.getLayoutPosition()),icon,(TextView)holder.getView(R.id.tvCollectCount));
                });
            }
        };
        mCommonAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every nonzero learning value opens the study screen. Both target screens receive
                // the course's uuid and numeric id.
                CourseBean model =  mCourseBeanList.get(position);
                if(model.getLearning()==0){//未报名
                    CourseIntroNewActivity.startActivity(CourseMoreActivity.this,model.getUuid(),model.getId());
                }else {
                    CourseStudyedActivity.startActivity(CourseMoreActivity.this,model.getUuid(),model.getId());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 10 pixels on every side of each grid cell.
                outRect.set(10, 10, 10, 10);
            }
        };
        mRcvCourse.addItemDecoration(itemDecoration);
        mRcvCourse.setAdapter(mCommonAdapter);
    }


}
