/*
 * Shows the examinees of one exam paper as a paged, searchable and filterable list, and opens the
 * marking screen for a tapped row. The paper id comes from the launching Intent. The paper detail
 * request runs first, and its success starts the first page load, so that request can carry the
 * score range and pass mark. Refresh, load-more, search, both filter popups and a
 * CorrectingPersonListActivityRefresh bus event all go through loadCorringPersonListData. That
 * method builds each request from the shared fields queryData, selectCorrectState, selectPassState
 * and mCurrentPage, and appends to or replaces dataArray.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.entity.studyspace.CorrectingPaperModel;
import com.zm.cloudschool.entity.studyspace.CorrectingPersonDetailModel;
import com.zm.cloudschool.event.CorrectingPersonListActivityRefresh;
import com.zm.cloudschool.http.bean.PageTotalAndListBean;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.TimeUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.util.KeyboardUtils;

public class CorrectingPersonListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, because EventBus keeps a
        // reference to each registered subscriber until it is unregistered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_correcting_person_list;
    }

    /**
     * Delivered on the main thread because the reload ends by touching the adapter and refresh
     * layout; it restarts at page 1 but keeps the current search text and filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(CorrectingPersonListActivityRefresh action) {
        loadCorringPersonListData(true);
    }

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private String id;

    @Override
    protected void initView() {
        // The same id is sent to the paper detail request and as "testid" in every list request;
        // if the extra is absent, null is sent.
        id = getIntent().getStringExtra("id");

        baseTvTitle.setText("考生列表");
        baseIvLeft.setOnClickListener(v -> {
            finish();
        });

        refreshLayout = (SmartRefreshLayout)this.findViewById(R.id.refresh);
        // Pull-to-refresh restarts from page 1, while load-more requests whatever page the
        // previous successful response advanced mCurrentPage to.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            loadCorringPersonListData(true);
        });
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            loadCorringPersonListData(false);
        });

        recyclerView = (RecyclerView)this.findViewById(R.id.recyclerView);
        initDataAdapter();

        searchView = findViewById(R.id.searchET);
        // Searching happens only on the keyboard's search action; the handler returns true so the
        // action is consumed, and an empty box shows a toast and leaves queryData unchanged.
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.close(this);
                String searchContent = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString().trim();
                searchContent = Utils.isNotEmptyString(searchContent) ? searchContent : "";
                if (searchContent.length() == 0) {
                    ToastUtils.showShort("请输入搜索内容");
                }
                else{
                    queryData = searchContent;
                    loadCorringPersonListData(true);
                }
                return true;
            }
            return false;
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String searchContent = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString().trim();
                searchContent = Utils.isNotEmptyString(searchContent) ? searchContent : "";
                if (searchContent.length() == 0) {
                    queryData = null;
                    loadCorringPersonListData(true);
                }
            }
        });
        correctStateBtn = findViewById(R.id.correctStateBtn);
        correctStateBtn.setOnClickListener(v -> {
            correctStateBtnClick();
        });
        passStateBtn = findViewById(R.id.passStateBtn);
        passStateBtn.setOnClickListener(v -> {
            passStateBtnClick();
        });

        loadPaperDetail();
    }

    /**
     * The label the user picks is stored as-is in selectPassState and compared later against the
     * same literal strings in loadCorringPersonListData, so these labels and those comparisons
     * must be changed together.
     */
    private void passStateBtnClick(){
        final List<String> stateDatas = new ArrayList<>();
        stateDatas.add("全部");
        stateDatas.add("及格");
        stateDatas.add("不及格");
        ArrayAdapter<String> adapter = new ArrayAdapter(mContext, R.layout.simple_list_item, stateDatas);

        int mLeftIconSize = ScreenUtils.dip2px(mContext, 90);
        int mTopIconSize = ScreenUtils.dip2px(mContext, 250);
        // mNormalPopup is shared with the correction-state popup; each click rebuilds it, and the
        // item handler dismisses whichever popup the field currently holds.
        mNormalPopup = QMUIPopups.listPopup(mContext,
                mLeftIconSize,
                mTopIconSize,
                adapter,
                (adapterView, view, i, l) -> {
                    String data = stateDatas.get(i);

                    TextView stateNameText = passStateBtn.findViewById(R.id.titleTV);
                    stateNameText.setText(data);
                    selectPassState = data;
                    loadCorringPersonListData(true);

                    if (mNormalPopup != null) {
                        mNormalPopup.dismiss();
                    }
                });

        mNormalPopup.dimAmount(0.1f);
        mNormalPopup.animStyle(4);
        mNormalPopup.preferredDirection(QMUIPopup.DIRECTION_BOTTOM);
        mNormalPopup.shadow(true);
        mNormalPopup.show(passStateBtn);
    }

    /**
     * Choosing "已判" reveals the pass filter; any other choice nulls selectPassState, resets its
     * label to "全部" and hides the button, so the screen never shows a pass filter that the request
     * ignores.
     */
    private void correctStateBtnClick(){
        final List<String> stateDatas = new ArrayList<>();
        stateDatas.add("全部");
        stateDatas.add("已判");
        stateDatas.add("未判");
        ArrayAdapter<String> adapter = new ArrayAdapter(mContext, R.layout.simple_list_item, stateDatas);

        int mLeftIconSize = ScreenUtils.dip2px(mContext, 90);
        int mTopIconSize = ScreenUtils.dip2px(mContext, 250);
        mNormalPopup = QMUIPopups.listPopup(mContext,
                mLeftIconSize,
                mTopIconSize,
                adapter,
                (adapterView, view, i, l) -> {
                    String data = stateDatas.get(i);

                    TextView stateNameText = correctStateBtn.findViewById(R.id.titleTV);
                    stateNameText.setText(data);
                    selectCorrectState = data;
                    if (data.equals("已判")) {
                        passStateBtn.setVisibility(View.VISIBLE);
                    }
                    else{
                        selectPassState = null;
                        TextView passNameText = passStateBtn.findViewById(R.id.titleTV);
                        passNameText.setText("全部");
                        passStateBtn.setVisibility(View.GONE);
                    }
                    loadCorringPersonListData(true);

                    if (mNormalPopup != null) {
                        mNormalPopup.dismiss();
                    }
                });

        mNormalPopup.dimAmount(0.1f);
        mNormalPopup.animStyle(4);
        mNormalPopup.preferredDirection(QMUIPopup.DIRECTION_BOTTOM);
        mNormalPopup.shadow(true);
        mNormalPopup.show(correctStateBtn);
    }

    @Override
    protected void initData() { }

    private final List<CorrectingPersonDetailModel> dataArray = new ArrayList<>();
    private CommonAdapter adapter;
    private EditText searchView;
    private View correctStateBtn;
    private View passStateBtn;
    private void initDataAdapter(){
        // Rows read from dataArray, which the list loader clears or extends before calling
        // notifyDataSetChanged.
        adapter = new CommonAdapter<CorrectingPersonDetailModel>(dataArray, mContext, R.layout.item_correcting_person_item) {

            @Override
            public void bindHolder(CommonHolder holder, CorrectingPersonDetailModel item, int position) {
                TextView btn = (TextView)holder.getView(R.id.confirmBtn);
                // A "y" correcting flag marks the paper as already marked and shows the outlined
                // details button; any other value, including null, shows the filled mark button.
                if (Utils.isNotEmptyString(item.getCorrecting()) && item.getCorrecting().equals("y")) {
                    btn.setText("阅卷详情");
                    btn.setBackground(getResources().getDrawable(R.drawable.shape_bg_white_radius40_blueborder));
                    btn.setTextColor(Color.parseColor("#1493E1"));
                }
                else{
                    btn.setText("批改试卷");
                    btn.setBackground(getResources().getDrawable(R.drawable.bg_blue_conner_20));
                    btn.setTextColor(Color.WHITE);
                }

                // Missing name or code parts become a single space, e.g. name "A" with no code
                // gives "A ( )".
                String nameStr = (Utils.isNotEmptyString(item.getUname()) == true ? item.getUname() : " ") + " (" + (Utils.isNotEmptyString(item.getUcode()) == true ? item.getUcode() : " ") + ")";
                TextView nameLabel = (TextView)holder.getView(R.id.nameLabel);
                nameLabel.setText(nameStr);

                String startTimeStr = Utils.isNotEmptyString(item.getStartTime()) == true ? item.getStartTime() : " ";
                String customTime = Utils.isNotEmptyString(item.getEndTime()) == true ? item.getEndTime() : " ";

                // Duration needs both times in "yyyy-MM-dd HH:mm:ss" form; e.g. 10:00:00 to
                // 10:05:30 is 330 s, so 330 / 60 = 5 minutes and 330 - 300 = 30 seconds, shown as
                // 5分30秒; if either side is missing or fails to parse, a blank stays.
                String takeTimeStr = " ";
                if (Utils.isNotEmptyString(item.getStartTime()) && Utils.isNotEmptyString(item.getEndTime())) {
                    Date dt1 = TimeUtils.dateWithDateStr(item.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                    Date dt2 = TimeUtils.dateWithDateStr(item.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                    if (dt1 != null && dt2 != null) {
                        int takeTime = (int) ((dt2.getTime() - dt1.getTime()) / 1000);
                        int minus = takeTime / 60;
                        int sec = takeTime - minus * 60;
                        takeTimeStr = minus + "分" + sec + "秒";
                    }
                }
                holder.setText(R.id.timeLabel, "开始时间：" + startTimeStr + "\n" + "交卷时间：" + customTime + "\n" + "答题时间：" + takeTimeStr);

                // Default-locale NumberFormat drops trailing zeros and keeps at most three
                // fraction digits, so 85.0 shows as 85 and 72.5 as 72.5.
                String score = "分数：" + NumberFormat.getInstance().format(item.getScore());
                holder.setText(R.id.scoreLabel, score);

                // Only non-empty parts are collected, so a row with just school and grade reads
                // "school | grade" without empty separators.
                List<String> schoolDes = new ArrayList<>();
                if (Utils.isNotEmptyString(item.getSchool())) {
                    schoolDes.add(item.getSchool());
                }
                if (Utils.isNotEmptyString(item.getCollege())) {
                    schoolDes.add(item.getCollege());
                }
                if (Utils.isNotEmptyString(item.getGrade())) {
                    schoolDes.add(item.getGrade());
                }
                if (Utils.isNotEmptyString(item.getClas())) {
                    schoolDes.add(item.getClas());
                }
                if (Utils.isNotEmptyString(item.getTeam())) {
                    schoolDes.add(item.getTeam());
                }
                String schoolDesc = ZMStringUtil.componentsJoinedByString(schoolDes, " | ");
                TextView schoolLabel = (TextView)holder.getView(R.id.schoolLabel);
                schoolLabel.setText(schoolDesc);
            }
        };
        adapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // pos indexes dataArray directly, which matches the adapter because both share
                // that list.
                CorrectingPersonDetailModel item = dataArray.get(pos);
                Intent aintActivity = new Intent(CorrectingPersonListActivity.this, CorrectingActivity.class);
                aintActivity.putExtra("testId", item.getTestid());
                aintActivity.putExtra("correcting", item.getCorrecting());
                aintActivity.putExtra("userid", item.getUserid());
                startActivity(aintActivity);
            }

            @Override
            public void onItemLongClick(View itemView, int pos) {
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private CorrectingPaperModel correctingPaperDetailModel;
    /**
     * The list load is started only from this success path, so if this request fails, the list
     * stays empty until a refresh, search, filter change or bus event, and those later requests
     * omit endScore and passMark.
     */
    private void loadPaperDetail(){
        App.getInstance().getApiService().getCorrectingPaperDetail(id).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // The loading dialog is shown on subscribe and dismissed in both onError and
                // onComplete.
                showDialog(getResources().getString(R.string.s_loading));
            }
        }).subscribe(new DisposableObserver<CorrectingPaperModel>() {
            @Override
            public void onNext(@NonNull CorrectingPaperModel model) {
                // The detail is cached before the list load so that loadCorringPersonListData can
                // read its total score and pass mark.
                if (model != null) {
                    correctingPaperDetailModel = model;
                    loadCorringPersonListData(true);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                ToastUtils.showShort(R.string.s_request_error);

                dissMissDialog();
            }

            @Override
            public void onComplete() {
                dissMissDialog();
            }
        });
    }

    /** 以下为分页逻辑 */
    private int mPageSize = 20;
    /**
     * Holds the next page to request, not the last one received; it starts at 1 and is reset by
     * every reload.
     */
    private int mCurrentPage = 1;
    private String queryData;
    private String selectCorrectState;
    private String selectPassState;
    private QMUIPopup mNormalPopup;
    /**
     * isReload resets the page at once, but dataArray is cleared only when the response arrives,
     * so old rows stay visible while the request runs.
     */
    private void loadCorringPersonListData(boolean isReload){
        if (isReload == true) {
            mCurrentPage = 1;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", mCurrentPage);
        map.put("pageSize", mPageSize);
        map.put("testid", id);
        // startScore is always 0; endScore and passMark are added only once the paper detail has
        // loaded.
        map.put("startScore", 0);
        if (correctingPaperDetailModel != null) {
            map.put("endScore", correctingPaperDetailModel.getScore());
            map.put("passMark", correctingPaperDetailModel.getPassScore());
        }
        if (Utils.isNotEmptyString(queryData)) {
            map.put("inputQuery", queryData);
        }
        // Filter mapping: null or "全部" sends no correcting key; "已判" sends correcting "y" plus
        // isPass "y" for "及格" or "n" for "不及格"; "未判" sends correcting "n" and never isPass.
        if (Utils.isNotEmptyString(selectCorrectState) == true) {
            if (selectCorrectState.equals("全部") == false) {
                if (selectCorrectState.equals("已判")) {
                    map.put("correcting", "y");
                    if (Utils.isNotEmptyString(selectPassState) == true) {
                        if (selectPassState.equals("全部") == false) {
                            if (selectPassState.equals("及格")) {
                                map.put("isPass", "y");
                            }
                            if (selectPassState.equals("不及格")) {
                                map.put("isPass", "n");
                            }
                        }
                    }
                }
                if (selectCorrectState.equals("未判")) {
                    map.put("correcting", "n");
                }
            }
        }
        RequestBody body = Utils.createRequestBody(map);
        // Each page request also shows the loading dialog on subscribe, and onError and onComplete
        // both dismiss it.
        App.getInstance().getApiService().getCorrectingPersonList(body).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showDialog(getResources().getString(R.string.s_loading));
            }
        }).subscribe(new DisposableObserver<PageTotalAndListBean<CorrectingPersonDetailModel>>() {
            @Override
            public void onNext(@NonNull  PageTotalAndListBean<CorrectingPersonDetailModel> listBean) {
                // A null list leaves the page counter, load-more state and rows unchanged.
                if (listBean.getList() != null) {
                    // pageTotal is treated as a record count and divided by the page size, e.g. 45
                    // records give ceil(45 / 20) = 3 pages; after page 1 the counter moves to 2
                    // and load-more stays on, while on page 3 the counter stays and load-more is
                    // turned off; zero records give 0 pages, so page 1 already counts as last.
                    int allPage = (int)Math.ceil(((float)listBean.getPageTotal()) / ((float)mPageSize));
                    boolean isLastPage = false;
                    if (mCurrentPage >= allPage) {
                        isLastPage = true;
                    }
                    if (isLastPage == false) {//页码自增
                        mCurrentPage++;
                    }
                    // Clearing only here, after a successful reload, means a failed reload keeps
                    // the previous rows.
                    if (isReload) {//重新加载数据
                        dataArray.clear();
                    }
                    refreshLayout.setEnableLoadMore(!isLastPage);
                    if (Utils.isNotEmptyList(listBean.getList())){
                        dataArray.addAll(listBean.getList());
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Both the error and completion paths end the refresh and load-more animations, so
                // the layout never stays stuck in a loading state.
                Utils.finishRefreshAndLoadMore(refreshLayout);

                ToastUtils.showShort(R.string.s_request_error);

                dissMissDialog();
            }

            @Override
            public void onComplete() {
                Utils.finishRefreshAndLoadMore(refreshLayout);

                dissMissDialog();
            }
        });
    }
}
