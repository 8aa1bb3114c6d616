/*
 * Shows per-student study statistics for one course in a zoomable table, filtered by an
 * organization picked from a tree popup and by optional search text. initView reads the course ids
 * from the intent and wires the refresh layout, search box and org button. It then builds the tree
 * popup and, 200 ms later, fetches the org tree. loadDataWith does nothing until a tree click
 * stores the selected org, after which it pages through the server list into dataArray.
 * handleFormViewData turns the raw counts into percentage and duration strings on each row model
 * and rebuilds the whole table. The title-bar buttons switch between portrait and landscape.
 */
package com.zm.cloudschool.ui.fragment.studyspace;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.IFormat;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.entity.studyspace.StatisticsStudyStatsStudentListModel;
import com.zm.cloudschool.entity.usercenter.OrgBean;
import com.zm.cloudschool.http.bean.PageTotalAndListBean;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.tabletree.TableTreeHorizontalView;
import com.zm.cloudschool.widget.tabletree.TableTreeNodelModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import razerdp.util.KeyboardUtils;

public class StatisticsStudyStatsStudentListActivity extends BaseActivity {

    /**
     * Read from the "title" intent extra and shown in the title bar only when it is non-empty.
     */
    private String title;

    /**
     * courseId and courseUuid come from intent extras and are added to the list request only when
     * non-empty.
     */
    private String courseId;
    private String courseUuid;
    private EditText searchView;
    /**
     * Search filter: set when the search action has non-blank text, reset to null when the box is
     * emptied, and sent only when non-empty.
     */
    private String queryData;
    private TextView selectOrgBtn;
    private ImageView selectOrgArrow;
    private SmartRefreshLayout refreshLayout;
    /**
     * Rows of every page loaded so far; a refresh clears it only when its response arrives, and
     * handleFormViewData writes the zm_ display fields into these same objects.
     */
    private final List<StatisticsStudyStatsStudentListModel> dataArray = new ArrayList<>();
    private int mPageSize = 20;
    /**
     * Next page to request: reset to 1 on refresh and advanced after a response only while more
     * pages remain.
     */
    private int mCurrentPage = 1;

    /** 机构树model */
    private OrgBean selectOrgTreeNodeModel;
    /** 机构树控制器 */
    private TableTreeHorizontalView orgTreeView;

    /** 统计表格 */
    private SmartTable<StatisticsStudyStatsStudentListModel> formView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stu_analyse;
    }

    public void initOrgTableTreeView() {
        // The popup is anchored on selectOrgBtn and its height is half the screen height in dp, so
        // selectOrgBtn must already be looked up before this runs.
        orgTreeView = new TableTreeHorizontalView(mContext, selectOrgBtn, ScreenUtils.px2dip(mContext,ScreenUtils.getHeight(mContext)) / 2);
        orgTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void itemClickBlock(TableTreeNodelModel nodelModel) {
                // A click on a node that carries an OrgBean stores it as the filter and shows its
                // name; autoRefresh then fires the refresh listener, which calls
                // loadDataWith(true).
                if(nodelModel != null){
                    OrgBean orgModel = nodelModel.getRelOrgModel();
                    if(orgModel != null){
                        selectOrgTreeNodeModel = orgModel;
                        selectOrgBtn.setText(selectOrgTreeNodeModel.getOrgName());
                        refreshLayout.autoRefresh();
                    }

                }
            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel nodelModel, boolean isYes) {
            }

            @Override
            public void singleSelectBlock(String nodelTreeId) {
            }

            @Override
            public void multiSelectBlock(List<String> selectTreeIds) {
            }

            @Override
            public void onDismiss() {
                // Puts back the down arrow that the org layout's click handler swapped for an up
                // arrow when the popup opened.
                selectOrgArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }

    public void loadOrgTreeList() {
        // Empty params: the whole tree is requested, and the loading dialog is shown on subscribe
        // and dismissed on error or completion; a null or empty list leaves the popup's data as it
        // was, and errors show no message.
        Map<String, Object> params = new HashMap<>();
        RequestBody requestBody = Utils.createRequestBody(params);
        App.getInstance().getApiService().getOrgTreeList(requestBody).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                }).subscribe(new DisposableObserver<List<OrgBean>>() {
            @Override
            public void onNext(List<OrgBean> orgBeans) {
                if(Utils.isNotEmptyList(orgBeans)){
                    handleOrgCallBackWith(orgBeans);
                }
            }

            @Override
            public void onError(Throwable e) {
                dissMissDialog();
            }

            @Override
            public void onComplete() {
                dissMissDialog();
            }
        });

    }

    private void handleOrgCallBackWith(List<OrgBean> orgBeans){
        handleOrgTreeViewDefaultDataWith(orgBeans);
    }

    private void handleOrgTreeViewDefaultDataWith(List<OrgBean> orgBeans){
        // Does nothing if the popup has not been built yet. Roots start at level 0 with no parent,
        // and the first root is only marked selected; selectOrgTreeNodeModel is not set here, so
        // no statistics load until a node is clicked.
        if(orgTreeView != null){
            List<TableTreeNodelModel> defaultDataArray = new ArrayList<>();
            configOrgTreeDataWithArray(orgBeans,defaultDataArray,0,null);
            if(Utils.isNotEmptyList(defaultDataArray)){
                defaultDataArray.get(0).setSelect(true);
            }

            orgTreeView.setTreeModelArray(defaultDataArray);
        }
    }

    /**
     * 转化Tree数据源
     * @param orgArr 机构数组
     */
    private void configOrgTreeDataWithArray(List<OrgBean> orgArr, List<TableTreeNodelModel> treeArray, int level, TableTreeNodelModel supundleModel){
        // Depth-first: each OrgBean becomes a node whose id is its org code, whose level is the
        // depth and whose superNode is its parent; children are built into a fresh list and added
        // to the parent's childArr, so treeArray holds only one level of siblings. Example: root A
        // with children B and C gives treeArray [A], and A.childArr is [B, C] at level 1 with
        // superNode A.
        if(!Utils.isNotEmptyList(orgArr)){
            return;
        }
        for (OrgBean orgBean : orgArr) {
            TableTreeNodelModel treeNodelModel = new TableTreeNodelModel();
            treeNodelModel.setName(orgBean.getOrgName());
            treeNodelModel.setId(orgBean.getOrgCode());
            treeNodelModel.setRelOrgModel(orgBean);
            treeNodelModel.setLevel(level);
            treeNodelModel.setSuperNode(supundleModel);

            treeArray.add(treeNodelModel);

            if(Utils.isNotEmptyList(orgBean.getOrgChildren())){
                List<TableTreeNodelModel> childModels = new ArrayList<>();
                configOrgTreeDataWithArray(orgBean.getOrgChildren(),childModels,level+1,treeNodelModel);
                treeNodelModel.getChildArr().addAll(childModels);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        courseId = getIntent().getStringExtra("courseId");
        courseUuid = getIntent().getStringExtra("courseUuid");
        title = getIntent().getStringExtra("title");
        if (Utils.isNotEmptyString(title)) baseTvTitle.setText(title);
        // In landscape the back button only returns to portrait and resets the right label;
        // otherwise it closes the screen. getRequestedOrientation reports the requested value, not
        // the physical rotation.
        baseIvLeft.setOnClickListener(v -> {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                baseTvRight.setText("横屏查看");
            } else finish();
        });
        baseTvRight.setVisibility(View.VISIBLE);
        baseTvRight.setText("横屏查看");
        // The right label always names the mode a tap switches to ("横屏查看" while in portrait,
        // "竖屏查看" while in landscape).
        baseTvRight.setOnClickListener(v -> {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                baseTvRight.setText("竖屏查看");
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                baseTvRight.setText("横屏查看");
            }
        });

        initFormView();
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        // Pull-to-refresh reloads from page 1 and replaces the rows; load-more requests
        // mCurrentPage and appends.
        refreshLayout.setOnRefreshListener(refreshLayout -> loadDataWith(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadDataWith(false));
        searchView = (EditText) findViewById(R.id.searchET);
        // On the search key the keyboard closes and the text is trimmed; blank text shows a toast
        // and sends nothing, otherwise the filter is stored and the list reloads from page 1.
        // Returning true only for IME_ACTION_SEARCH leaves other editor actions to their default
        // handling.
        searchView.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.close(this);
                String text = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString().trim();
                String searchString = Utils.isNotEmptyString(text).booleanValue() ? text : "";
                if (searchString.length() == 0) {
                    ToastUtils.showShort("请输入搜索内容");
                } else {
                    queryData = searchString;
                    loadDataWith(true);
                }
                return true;
            }
            return false;
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString().trim();
                String searchString = Utils.isNotEmptyString(text).booleanValue() ? text : "";
                if (searchString.length() == 0) {
                    queryData = null;
                    loadDataWith(true);
                }
            }
        });

        selectOrgBtn = (TextView) findViewById(R.id.orgTV);
        selectOrgArrow = (ImageView) findViewById(R.id.orgArrowImgView);
        // Opens the org popup and flips the arrow up until onDismiss resets it.
        findViewById(R.id.orgLayout).setOnClickListener(v -> {
            orgTreeView.show();
            selectOrgArrow.setImageResource(R.mipmap.icon_arrow_up);
        });
        // Must come after selectOrgBtn and selectOrgArrow are found, because the popup anchors on
        // the button and its onDismiss updates the arrow.
        initOrgTableTreeView();

        // The org tree fetch is posted 200 ms after initView instead of running inside it.
        new Handler().postDelayed(() -> loadOrgTreeList(),200);
    }

    private void initFormView(){
        formView = (SmartTable<StatisticsStudyStatsStudentListModel>) findViewById(R.id.formView);
        // Minimum table width is 100 dp; sequence numbers and the table title are hidden, so the
        // "-" title given to TableData is never drawn.
        formView.getConfig().setMinTableWidth(ScreenUtils.dip2px(mContext,100))
                .setColumnTitleStyle(new FontStyle(this, 15, Color.parseColor("#333333")))
                .setColumnTitleBackground(new BaseBackgroundFormat(Color.parseColor("#E5F0FF")))
                .setContentStyle(new FontStyle(this, 14, Color.parseColor("#333333")))
                .setShowXSequence(false)
                .setShowYSequence(false)
                .setShowTableTitle(false);
        // Zoom is enabled with the limits 3 and 1.
        formView.setZoom(true, 3, 1);
        formView.getConfig().setContentCellBackgroundFormat(new BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                // Row indices start at 0, so the first data row is white, the second grey, and so
                // on.
                if (cellInfo.row % 2 == 0) { //第二行的背景改为灰色, 呈斑马线状
                    return Color.WHITE;
                }
                return Color.parseColor("#eeeeee");
            }
        });
    }

    private void handleFormViewData(){
        // Columns are recreated on every call; the name column is fixed so it stays in view while
        // the other columns scroll sideways. Each column's second argument names the model
        // property it reads.
        Column<String> nameCol = new Column<>("姓名", "name");
        nameCol.setFixed(true);
        nameCol.setMinHeight(ScreenUtils.dip2px(mContext,40));
        Column<String> stuCodeCol = new Column<>("学号", "userCode");
        stuCodeCol.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {
                // An empty student code is shown as "--".
                return Utils.isEmptyString(s) ? "--" : s;
            }
        });
        Column<String> siCol = new Column<>("视频", "zm_spCount");
        Column<String> pptCol = new Column<>("PPT", "zm_pptCount");
        Column<String> kpCol = new Column<>("卡片", "zm_kpCount");
        Column<String> bjCol = new Column<>("笔记", "zm_bjCount");
        Column<String> yxCol = new Column<>("预习", "zm_yxCount");
        Column<String> zyCol = new Column<>("作业与测试", "zm_zyCount");
        Column<Integer> reportTimesCol = new Column<>("实验报告次数", "reportCount");
        // Each count column appends "次" to the raw integer, e.g. 4 is shown as "4次".
        reportTimesCol.setFormat(new IFormat<Integer>() {
            @Override
            public String format(Integer integer) {
                return integer + "次";
            }
        });
        Column<Integer> slicesTimesCol = new Column<>("切片/标本浏览次数", "slidesWatchCount");
        slicesTimesCol.setFormat(new IFormat<Integer>() {
            @Override
            public String format(Integer integer) {
                return integer + "次";
            }
        });
        Column<Integer> expandTimesCol = new Column<>("拓展学习次数", "expandStudyCount");
        expandTimesCol.setFormat(new IFormat<Integer>() {
            @Override
            public String format(Integer integer) {
                return integer + "次";
            }
        });
        Column<Integer> loginTimesCol = new Column<>("登录次数", "dengLuCiShu");
        loginTimesCol.setFormat(new IFormat<Integer>() {
            @Override
            public String format(Integer integer) {
                return integer + "次";
            }
        });
        // The zm_ columns read display strings that the loop below writes into each model before
        // the table data is set.
        Column<String> loginTimeLengthCol = new Column<>("登录总时长", "zm_dengLuShiChang");

        // Each completion ratio is watched or finished divided by total, times 100, with two
        // decimals; a zero total yields "0%" instead of dividing by zero. Example: watchSpCount 3
        // and spCount 8 give 3/8×100 = "37.50%".
        for (int i = 0; i < dataArray.size(); i++) {
            StatisticsStudyStatsStudentListModel courseScheduleModel = dataArray.get(i);
            if(courseScheduleModel.getSpCount() == 0){
                courseScheduleModel.setZm_spCount("0%");
            }else{
                float a1 = (float) courseScheduleModel.getWatchSpCount();
                float a2 = (float) courseScheduleModel.getSpCount();
                courseScheduleModel.setZm_spCount(String.format("%.2f", (a1 / a2) * 100) + "%");
            }
            if(courseScheduleModel.getPptCount() == 0){
                courseScheduleModel.setZm_pptCount("0%");
            }else{
                float a1 = (float) courseScheduleModel.getWatchPptCount();
                float a2 = (float) courseScheduleModel.getPptCount();
                courseScheduleModel.setZm_pptCount(String.format("%.2f", (a1 / a2) * 100) + "%");
            }
            if(courseScheduleModel.getKpCount() == 0){
                courseScheduleModel.setZm_kpCount("0%");
            }else{
                float a1 = (float) courseScheduleModel.getWatchKpCount();
                float a2 = (float) courseScheduleModel.getKpCount();
                courseScheduleModel.setZm_kpCount(String.format("%.2f", (a1 / a2) * 100) + "%");
            }
            if(courseScheduleModel.getBjCount() == 0){
                courseScheduleModel.setZm_bjCount("0%");
            }else{
                float a1 = (float) courseScheduleModel.getWatchBjCount();
                float a2 = (float) courseScheduleModel.getBjCount();
                courseScheduleModel.setZm_bjCount(String.format("%.2f", (a1 / a2) * 100) + "%");
            }
            if(courseScheduleModel.getYxCount() == 0){
                courseScheduleModel.setZm_yxCount("0%");
            }else{
                float a1 = (float) courseScheduleModel.getFinishYxCount();
                float a2 = (float) courseScheduleModel.getYxCount();
                courseScheduleModel.setZm_yxCount(String.format("%.2f", (a1 / a2) * 100) + "%");
            }
            if(courseScheduleModel.getZyCount() == 0){
                courseScheduleModel.setZm_zyCount("0%");
            }else{
                float a1 = (float) courseScheduleModel.getFinishZyCount();
                float a2 = (float) courseScheduleModel.getZyCount();
                courseScheduleModel.setZm_zyCount(String.format("%.2f", (a1 / a2) * 100) + "%");
            }
            // The login duration is treated as seconds: above 3600 it is shown in hours, above 60
            // in minutes, otherwise as whole seconds. Examples: 5400 gives "1.50小时", 90 gives
            // "1.50分钟", exactly 3600 gives "60.00分钟", and 60 gives "60秒".
            if(courseScheduleModel.getDengLuShiChang() > 3600){
                double a1 = ((double) courseScheduleModel.getDengLuShiChang() / 3600);
                courseScheduleModel.setZm_dengLuShiChang(String.format("%.2f小时", a1));
            }else if(courseScheduleModel.getDengLuShiChang() > 60){
                double a1 = ((double) courseScheduleModel.getDengLuShiChang() / 60);
                courseScheduleModel.setZm_dengLuShiChang(String.format("%.2f分钟", a1));
            }else{
                courseScheduleModel.setZm_dengLuShiChang(courseScheduleModel.getDengLuShiChang() + "秒");
            }
        }

        // The table is rebuilt from the whole dataArray, with columns in the order listed.
        TableData<StatisticsStudyStatsStudentListModel> tableData = new TableData<>("-",dataArray,nameCol,stuCodeCol,siCol,pptCol,kpCol,
                bjCol,yxCol,zyCol,reportTimesCol, slicesTimesCol,expandTimesCol,loginTimesCol,loginTimeLengthCol);
        formView.setTableData(tableData);
    }

    private void loadDataWith(boolean isRefresh){
        // Without a selected org or its code nothing is requested, but the refresh and load-more
        // animations are still finished so the spinner stops.
        if(selectOrgTreeNodeModel == null) { Utils.finishRefreshAndLoadMore(refreshLayout); return; }
        if(Utils.isEmptyString(selectOrgTreeNodeModel.getOrgCode())) { Utils.finishRefreshAndLoadMore(refreshLayout); return; }

        // Only the page counter is reset here; the old rows stay visible until the response clears
        // them in onNext.
        if(isRefresh) {
            mCurrentPage = 1;
        }
        Map<String, Object> params = new HashMap<>();
        // page and limit are always sent, and orgCode is required; course ids and queryData are
        // added only when non-empty.
        params.put("page", mCurrentPage);
        params.put("limit", mPageSize);
        if(Utils.isNotEmptyString(courseId)) params.put("courseId", courseId);
        if(Utils.isNotEmptyString(courseUuid)) params.put("courseUuid", courseUuid);
        params.put("orgCode",selectOrgTreeNodeModel.getOrgCode());
        if(Utils.isNotEmptyString(queryData)) params.put("queryData", queryData);

        RequestBody requestBody = Utils.createRequestBody(params);
        App.getInstance().getApiService().getStatisticsStudyStatsStudentList(requestBody).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                }).subscribe(new DisposableObserver<PageTotalAndListBean<StatisticsStudyStatsStudentListModel>>() {
            @Override
            public void onNext(PageTotalAndListBean<StatisticsStudyStatsStudentListModel> paginationBean) {
                // pageTotal is divided by the page size, so it acts as a record count. Example:
                // pageTotal 45 and size 20 give ceil(2.25) = 3 pages; after page 1 the counter
                // moves to 2, and after page 3 noMore is true and load-more is disabled. A
                // pageTotal of 0 gives 0 pages and disables load-more at once.
                if (paginationBean.getList() != null) {
                    int totalPage = (int) Math.ceil((float) paginationBean.getPageTotal() / mPageSize);
                    boolean noMore = mCurrentPage >= totalPage;
                    if (!noMore) mCurrentPage++;

                    if(isRefresh){
                        dataArray.clear();
                    }

                    refreshLayout.setEnableLoadMore(!noMore);

                    // The table is rebuilt even when the page is empty, so a refresh with no
                    // results shows an empty table; a null list skips all of this and leaves the
                    // rows and counter unchanged.
                    if(Utils.isNotEmptyList(paginationBean.getList())){
                        dataArray.addAll(paginationBean.getList());
                    }
                    handleFormViewData();
                }
            }

            @Override
            public void onError(Throwable e) {
                Utils.finishRefreshAndLoadMore(refreshLayout);
                ToastUtils.showShort(R.string.s_request_error);
                dissMissDialog();
            }

            @Override
            public void onComplete() {
                // Finishes the refresh or load-more animation and closes the loading dialog after
                // a successful response.
                Utils.finishRefreshAndLoadMore(refreshLayout);
                dissMissDialog();
            }
        });
    }
}
