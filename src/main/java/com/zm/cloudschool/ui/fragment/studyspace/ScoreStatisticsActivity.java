/*
 * Shows a paged table of per-student scores for one course package within one organization, with
 * weighted totals computed on the device. initView wires the title bar, search box, refresh layout
 * and two pop-up tree pickers, then after a short delay fetches the course tree and the
 * organization tree to fill them. Picking a course node and an organization node stores the
 * selection and starts a refresh, and loadDataWith sends nothing until both are set. Each page of
 * results goes into dataArray, and handleFormViewData rebuilds every column and the whole table
 * from that list, so table row positions match the list indices the cell click handlers use. Score
 * cells open an exam list screen, and the weight button and the total column open dialogs that use
 * the three rate fields.
 */
package com.zm.cloudschool.ui.fragment.studyspace;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.bin.david.form.data.format.draw.TextImageDrawFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.bin.david.form.listener.OnColumnItemClickListener;
import com.bin.david.form.utils.DensityUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.entity.studyspace.AnalysisScoreStatsModel;
import com.zm.cloudschool.entity.usercenter.OrgBean;
import com.zm.cloudschool.http.bean.BaseResponse;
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

public class ScoreStatisticsActivity extends BaseActivity {

    /**
     * Its refresh and load-more listeners both go through loadDataWith, and its indicators are
     * stopped when a request ends or is skipped.
     */
    private SmartRefreshLayout refreshLayout;
    private EditText searchView;
    private SmartTable<AnalysisScoreStatsModel> formView;
    /**
     * Table rows in server order. A refresh clears it only once the new first page arrives, and
     * load more appends to it. Click handlers read it by the row position the table reports.
     */
    private List<AnalysisScoreStatsModel> dataArray = new ArrayList<>();
    /**
     * Search text sent as queryData; when null or empty the key is left out of the request.
     */
    private String queryData;
    /**
     * Rows asked for per page; also the divisor for the page count in loadDataWith.
     */
    private int mPageSize = 20;
    /**
     * One-based page for the next request; reset to 1 on refresh and advanced after each response
     * that is not the last page.
     */
    private int mCurrentPage = 1;
    /**
     * Pop-up course tree anchored to filterCourseTV, built in initTableTreeView and filled by
     * handleCourseTreeViewDefaultDataWith.
     */
    private TableTreeHorizontalView tableTreeView;
    private TextView filterCourseTV;
    private ImageView mIvArrow;

    /**
     * Last picked course node whose tree type is 1 or higher.
     */
    private CourseTreeNodeTotalMapBean.CourseTreeNodeModel selectCourseTreeNodeBean;
    /**
     * Table id and id of the last picked node whose tree type is exactly 1. They are sent as
     * courseId and courseUuid and passed on to the exam list screen, and picking a node of a
     * higher type leaves them unchanged.
     */
    private String selectCoursePackageId;
    private String selectCoursePackageUuid;

    /**
     * Organization picked in the org tree; loadDataWith needs its org code.
     */
    private OrgBean selectOrgTreeNodeModel;
    /**
     * Weight of the ordinary score in the total. Together with reportRate and semesterRate it is
     * set to 0.2, 0.2 and 0.6 in initView and replaced from the weight dialog.
     */
    private float ordinaryRate;
    private float reportRate;      // 实验报告成绩
    private float semesterRate;    // 期末考试成绩
    /**
     * Builds the course picker at half the screen height, converted from pixels to dip.
     * filterCourseTV must already be assigned, since it is passed as the anchor.
     */
    public void initTableTreeView()
    {
        tableTreeView = new TableTreeHorizontalView(this.mContext, this.filterCourseTV, ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2);

        tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void itemClickBlock(TableTreeNodelModel nodelModel) {
                if (nodelModel != null)
                {
                    CourseTreeNodeTotalMapBean.CourseTreeNodeModel courseTreeNodeBean = nodelModel.getRelCourseTreeModel();
                    if (courseTreeNodeBean != null) {

                        // Only a node of tree type 1 updates the ids sent with data requests.
                        if( courseTreeNodeBean.getTreeType() == 1 )
                        {
                            selectCoursePackageId = courseTreeNodeBean.getTableId();
                            selectCoursePackageUuid = courseTreeNodeBean.getId();
                        }

                        // A node whose tree type is below 1 is ignored and the picker stays open.
                        // Any other node updates the label, reloads and closes the picker.
                        if( courseTreeNodeBean.getTreeType() >= 1 )
                        {
                            selectCourseTreeNodeBean = courseTreeNodeBean;
                            filterCourseTV.setText(courseTreeNodeBean.getLabel());

                            // When autoRefresh starts a refresh, the listener set in initView
                            // calls loadDataWith(true). The direct call runs only when autoRefresh
                            // returns false.
                            if (!refreshLayout.autoRefresh()) loadDataWith(true); // a refresh under way takes no other
                            tableTreeView.dismiss();
                        }
                    }
                }
            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel nodelModel, boolean isRootItem) {

            }

            @Override
            public void onDismiss() {
                mIvArrow.setImageResource(R.mipmap.icon_arrow_down);
            }

            @Override
            public void singleSelectBlock(String nodeID) {

            }

            @Override
            public void multiSelectBlock(List<String> nodeIDArr) {

            }
        });
    }
    /**
     * Fetches the course tree with a fixed filter for the current user and passes a non-empty list
     * to the picker. The response goes into the App singleton only when nothing is stored there
     * yet, so a later call never replaces it. A null data field is stored as well when the slot is
     * empty.
     */
    public void loadCourseTreeList()
    {
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("byType", 1);
        map.put("byCode", UserInfoManager.getInstance().getUserId());
        map.put("belong", new String[]{"4"});
        map.put("maxType", 1);
        RequestBody body = Utils.createRequestBody(map);
        App.getInstance().getApiService().getExamCourseTreeList( body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading dialog shown at subscription is closed in onError or
                        // onComplete, whichever ends the stream.
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<CourseTreeNodeTotalMapBean>>() {
                    @Override
                    public void onNext(BaseResponse<CourseTreeNodeTotalMapBean> response) {
                        CourseTreeNodeTotalMapBean courseTreeNodeTotalMapBean = response.getData();
                        if( courseTreeNodeTotalMapBean != null ) {
                            // A missing or empty list leaves the picker with whatever it held
                            // before.
                            if (Utils.isNotEmptyList(courseTreeNodeTotalMapBean.getList())) {
                                handleCategoryCallBackWith(courseTreeNodeTotalMapBean.getList());
                            }
                        }

                        if( App.getInstance().getCourseTreeNodeTotalMapBean() == null)
                        {
                            App.getInstance().setCourseTreeNodeTotalMapBean(courseTreeNodeTotalMapBean);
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
    /**
     * Course tree handling passes straight through to handleCourseTreeViewDefaultDataWith.
     */
    private void handleCategoryCallBackWith( List courseTreeList)
    {
        this.handleCourseTreeViewDefaultDataWith(courseTreeList);
    }
    /**
     * Turns the server tree into picker nodes, marks the first root and that root's first child as
     * selected, and hands the array to the picker. Nothing happens if the picker has not been
     * built. Nothing here assigns selectCoursePackageId, so data loading still waits for a user
     * pick.
     */
    private void handleCourseTreeViewDefaultDataWith( List models)
    {
        if( this.tableTreeView != null )
        {
            List<TableTreeNodelModel> dataArray = new ArrayList<TableTreeNodelModel>();
            this.configTreeDataWith( models, dataArray, 0, null);

            // With no roots, an empty array is still handed to the picker.
            if( Utils.isNotEmptyList(dataArray) )
            {
                TableTreeNodelModel super_model = dataArray.get(0);
                super_model.setSelect(true);

                if(Utils.isNotEmptyList(super_model.getChildArr()))
                {
                    TableTreeNodelModel item_model = (TableTreeNodelModel)super_model.getChildArr().get(0);
                    item_model.setSelect(true);
                }
            }

            this.tableTreeView.setTreeModelArray(dataArray);
        }
    }
    /**
     * Walks the server tree depth first. Each bean becomes a node with its label, id, depth and
     * parent, and the bean keeps a link back to its node. Children are built into their own list
     * at level + 1 and then appended to the node's child array, so order follows the server.
     * Example: a root with two children gives one level-0 node holding two level-1 nodes whose
     * parent is that root. Null or empty input adds nothing.
     */
    private void configTreeDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> treeDatas, List dataArr, int level , TableTreeNodelModel superNode)
    {
        if (Utils.isNotEmptyList(treeDatas)) {
            for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel courseTreeNodeBean : treeDatas) {
                TableTreeNodelModel item_node = new TableTreeNodelModel();
                item_node.setName(courseTreeNodeBean.getLabel());
                item_node.setId(courseTreeNodeBean.getId());
                item_node.setRelCourseTreeModel(courseTreeNodeBean);
                courseTreeNodeBean.setZm_TableNodeModel(item_node);

                item_node.setLevel(level);
                item_node.setSuperNode(superNode);

                dataArr.add(item_node);

                if (Utils.isNotEmptyList(courseTreeNodeBean.getChildren())) {
                    List<TableTreeNodelModel> s_dataArr = new ArrayList<TableTreeNodelModel>();
                    this.configTreeDataWith(courseTreeNodeBean.getChildren(), s_dataArr, level + 1, item_node);
                    item_node.getChildArr().addAll(s_dataArr);
                }
            }
        }
    }

    /**
     * Organization picker anchor and arrow, assigned in initView before initOrgTableTreeView runs.
     */
    private TextView selectOrgBtn;
    private ImageView selectOrgArrow;
    private TableTreeHorizontalView orgTreeView;
    /**
     * Builds the organization picker at half the screen height, anchored to selectOrgBtn.
     */
    public void initOrgTableTreeView()
    {
        orgTreeView = new TableTreeHorizontalView(this.mContext, this.selectOrgBtn, ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2);

        orgTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void itemClickBlock(TableTreeNodelModel nodelModel) {
                if (nodelModel != null) {
                    OrgBean orgTreeNodeModel = nodelModel.getRelOrgModel();
                    // Any node that carries an org model is accepted, at any depth. Unlike the
                    // course picker, this handler does not dismiss the tree.
                    if (orgTreeNodeModel != null) {
                        selectOrgTreeNodeModel = orgTreeNodeModel;
                        selectOrgBtn.setText(orgTreeNodeModel.getOrgName());
                        if (!refreshLayout.autoRefresh()) loadDataWith(true); // a refresh under way takes no other
                    }
                }
            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel nodelModel, boolean isRootItem) {

            }

            @Override
            public void onDismiss() {
                // Puts back the arrow that the orgLayout click turned up.
                selectOrgArrow.setImageResource(R.mipmap.icon_arrow_down);
            }

            @Override
            public void singleSelectBlock(String nodeID) {

            }

            @Override
            public void multiSelectBlock(List<String> nodeIDArr) {

            }
        });
    }
    /**
     * Fetches the organization tree with an empty request body and passes a non-empty list to the
     * picker. The loading dialog closes on error or completion.
     */
    public void loadOrgTreeList() {
        Map<String,Object> map = new HashMap<String,Object>();
        RequestBody body = Utils.createRequestBody(map);
        App.getInstance().getApiService().getOrgTreeList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<List<OrgBean>>() {
                    @Override
                    public void onNext(List<OrgBean> orgTreeDataArr) {
                        if( Utils.isNotEmptyList(orgTreeDataArr))
                        {
                            handleOrgCallBackWith(orgTreeDataArr);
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
    /**
     * Forwards directly to handleOrgTreeViewDefaultDataWith.
     */
    private void handleOrgCallBackWith( List models)
    {
        this.handleOrgTreeViewDefaultDataWith(models);
    }
    /**
     * Builds picker nodes from the organization tree and marks only the first root as selected. It
     * does not set selectOrgTreeNodeModel, so loadDataWith still waits for a user pick. It is
     * skipped when orgTreeView is null.
     */
    private void handleOrgTreeViewDefaultDataWith( List models)
    {
        if( this.orgTreeView != null )
        {
            List<TableTreeNodelModel> dataArray = new ArrayList<TableTreeNodelModel>();
            this.configOrgTreeDataWithArray( models, dataArray, 0, null);

            if( Utils.isNotEmptyList(dataArray) )
            {
                TableTreeNodelModel super_model = dataArray.get(0);
                super_model.setSelect(true);
            }

            this.orgTreeView.setTreeModelArray(dataArray);
        }
    }
    /**
     * Same depth-first conversion as configTreeDataWith, except that nodes take the org name and
     * org code and the org model keeps no link back to its node.
     */
    private void configOrgTreeDataWithArray(List<OrgBean> treeDatas, List dataArr, int level , TableTreeNodelModel superNode)
    {
        if (Utils.isNotEmptyList(treeDatas)) {
            for (OrgBean orgTreeNodeModel : treeDatas) {
                TableTreeNodelModel item_node = new TableTreeNodelModel();
                item_node.setName(orgTreeNodeModel.getOrgName());
                item_node.setId(orgTreeNodeModel.getOrgCode());
                item_node.setRelOrgModel(orgTreeNodeModel);

                item_node.setLevel(level);
                item_node.setSuperNode(superNode);

                dataArr.add(item_node);

                if (Utils.isNotEmptyList(orgTreeNodeModel.getOrgChildren())) {
                    List<TableTreeNodelModel> s_dataArr = new ArrayList<TableTreeNodelModel>();
                    this.configOrgTreeDataWithArray(orgTreeNodeModel.getOrgChildren(), s_dataArr, level + 1, item_node);
                    item_node.getChildArr().addAll(s_dataArr);
                }
            }
        }
    }

    @Override
    protected void initView() {
        // The default weights sum to 1.0. They are passed to configFinalScoreWith and to the total
        // score dialog.
        this.ordinaryRate = 0.2f;
        this.reportRate = 0.2f;
        this.semesterRate = 0.6f;


        baseTvTitle.setText("\u6210\u7ee9\u7edf\u8ba1");
        // In landscape, back first returns to portrait and restores the toggle text. Only in
        // portrait does it close the screen.
        baseIvLeft.setOnClickListener(v -> {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                baseTvRight.setText("\u6a2a\u5c4f\u67e5\u770b");
            }
            else
            {
                finish();
            }
        });

        baseTvRight.setVisibility(View.VISIBLE);
        baseTvRight.setText("\u6a2a\u5c4f\u67e5\u770b");
        // Switches between landscape and portrait and changes the button text to offer the other
        // orientation.
        baseTvRight.setOnClickListener(v -> {
            if (getRequestedOrientation() ==
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                baseTvRight.setText("\u6a2a\u5c4f\u67e5\u770b");
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                baseTvRight.setText("\u7ad6\u5c4f\u67e5\u770b");
            }
        });

        TextView mTvRight2 = (TextView) findViewById(R.id.mTvRight2);
        mTvRight2.setVisibility(View.VISIBLE);
        mTvRight2.setTextColor(Color.parseColor("#2F27FF"));
        mTvRight2.setText("\u6743\u91cd ");
        // Opens the weight dialog. A loading dialog with a blank message is shown and closed after
        // 500 ms, while building the weight view is posted to the next main-loop pass.
        mTvRight2.setOnClickListener(v -> {
            showDialog(" ");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dissMissDialog();
                }
            }, 500);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScoreCalculateRateView scoreCalculateRateView = new ScoreCalculateRateView(mContext);
                    scoreCalculateRateView.setDefaultWith(ordinaryRate, reportRate, semesterRate);
                    scoreCalculateRateView.setListener(new ScoreCalculateRateView.ScoreCalculateRateViewListener() {
                        @Override
                        public void rateBlock(float ordinaryRate1, float reportRate1, float semesterRate1) {
                            ordinaryRate=ordinaryRate1;
                            reportRate=reportRate1;
                            semesterRate=semesterRate1;

                            handleFormViewData();
                        }
                    });
                    scoreCalculateRateView.show();
                }
            }, 0);

        });

        // Table styling is set before any data arrives; columns are only added by
        // handleFormViewData.
        initFormView();

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        // Pull to refresh restarts at page 1. Load more requests mCurrentPage, which loadDataWith
        // already advanced after the previous page.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            loadDataWith(true);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadDataWith(false);
        });

        searchView = (EditText) findViewById(R.id.searchET);
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard search action is handled here; other actions return false so the
            // system handles them.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                KeyboardUtils.close(this);

                // Null or whitespace-only text becomes empty. An empty search shows a toast and
                // sends no request.
                String q = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString().trim();
                q = !Utils.isNotEmptyString(q) ? "" : q;
                if (q.length() == 0) {
                    ToastUtils.showShort("\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9");
                } else {
                    queryData = q;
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
                String q = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString().trim();
                q = !Utils.isNotEmptyString(q) ? "" : q;
                if (q.length() == 0) {
                    queryData = null;
                    loadDataWith(true);
                }
            }
        });


        // 课程
        this.filterCourseTV = (TextView) findViewById(R.id.courseTV);
        // The course arrow turns up when the picker opens and back down in the picker's onDismiss.
        this.mIvArrow = (ImageView) findViewById(R.id.arrowImgView);
        View courseLayout = findViewById(R.id.courseLayout);
        courseLayout.setOnClickListener(view -> {
            tableTreeView.show();

            mIvArrow.setImageResource(R.mipmap.icon_arrow_up);
        });
        // Runs after filterCourseTV is found, because the picker takes it as its anchor. The click
        // listener above only touches tableTreeView on a tap, after this line has run.
        initTableTreeView();


        // 机构
        this.selectOrgBtn = (TextView) findViewById(R.id.orgTV);
        this.selectOrgArrow = (ImageView) findViewById(R.id.orgArrowImgView);
        View orgLayout = findViewById(R.id.orgLayout);
        orgLayout.setOnClickListener(view -> {
            orgTreeView.show();
            selectOrgArrow.setImageResource(R.mipmap.icon_arrow_up);
        });
        // The same order rule as for the course picker applies: selectOrgBtn must be assigned
        // first.
        initOrgTableTreeView();


        // Both tree requests start 200 ms later on the main thread, and each one shows and closes
        // the shared loading dialog on its own.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCourseTreeList();
                loadOrgTreeList();
            }
        }, 200);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score_statistics;
    }

    @Override
    protected void initData() {

    }

    /**
     * Sets up the table once: title and cell fonts, a tinted header, no row or column numbering,
     * no table title, and a minimum width of 100 dp.
     */
    private void initFormView()
    {
        formView = (SmartTable)findViewById(R.id.formView);

        formView.getConfig()
                .setMinTableWidth(ScreenUtils.dip2px(mContext, 100.0f))
                .setColumnTitleStyle(new FontStyle(this, 15, Color.parseColor("#333333")))
                .setColumnTitleBackground(new BaseBackgroundFormat(Color.parseColor("#E5F0FF")))
                .setContentStyle(new FontStyle(this, 14, Color.parseColor("#333333")))
                .setShowXSequence(false)        // 不显示 顶部序号
                .setShowYSequence(false)         // 不显示 左侧序号列
                .setShowTableTitle(false);      // 不显示 表格名称
        // Enables pinch zoom, with 3 as the upper scale and 1 as the lower.
        formView.setZoom(true, 3 ,1);

        formView.getConfig().setContentCellBackgroundFormat(new BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                // Rows 0, 2 and 4 get a grey fill and odd rows stay white, which gives striped
                // rows.
                if(cellInfo.row % 2 == 0){
                    return Color.parseColor("#eeeeee");
                }
                return Color.WHITE;
            }
        });
    }
    /**
     * Rebuilds all fifteen columns and the table data from dataArray on every call, after filling
     * each row's display fields. It runs after each page loads and after the weights change.
     */
    private void handleFormViewData()
    {
        int formHeight = ScreenUtils.dip2px(mContext, 40.0f);
        // The second argument of each Column names the model field it reads. The name column is
        // fixed, so it stays in view when the table scrolls sideways, and it gives rows at least
        // 40 dp of height.
        Column<String> column1 = new Column<String>("\u59d3\u540d", "name");
        column1.setFixed(true);
        column1.setMinHeight(formHeight);


        Column<String> column2 = new Column<String>("\u5b66\u53f7", "userCode");
        // Shows "--" for an empty value; the school through group columns use the same format.
        column2.setFormat(new IFormat<String>() {
            @Override
            public String format(String columnValue) {
                return Utils.isEmptyString(columnValue) ? "--" : columnValue;
            }
        });

        Column<String> column3 = new Column<String>("\u5b66\u6821", "schoolStr");
        column3.setFormat(new IFormat<String>() {
            @Override
            public String format(String columnValue) {
                return Utils.isEmptyString(columnValue) ? "--" : columnValue;
            }
        });

        Column<String> column4 = new Column<String>("\u9662\u7cfb", "facultyStr");
        column4.setFormat(new IFormat<String>() {
            @Override
            public String format(String columnValue) {
                return Utils.isEmptyString(columnValue) ? "--" : columnValue;
            }
        });
        Column<String> column5 = new Column<String>("\u5e74\u7ea7", "gradeStr");
        column5.setFormat(new IFormat<String>() {
            @Override
            public String format(String columnValue) {
                return Utils.isEmptyString(columnValue) ? "--" : columnValue;
            }
        });
        Column<String> column6 = new Column<String>("\u73ed\u7ea7", "classStr");
        column6.setFormat(new IFormat<String>() {
            @Override
            public String format(String columnValue) {
                return Utils.isEmptyString(columnValue) ? "--" : columnValue;
            }
        });

        Column<String> column7 = new Column<String>("\u5c0f\u7ec4", "groupStr");
        column7.setFormat(new IFormat<String>() {
            @Override
            public String format(String columnValue) {
                return Utils.isEmptyString(columnValue) ? "--" : columnValue;
            }
        });

        // Size of the square marker drawn in each score cell, 18 dp.
        int imageWidth = DensityUtils.dp2px(this,18);
        Column<String> column8 = new Column<String>("\u8bfe\u524d\u9884\u4e60", "zm_scoreK1");
        column8.setDrawFormat(new TextImageDrawFormat<String>(imageWidth,imageWidth, 0, 0) {
            @Override
            protected Context getContext() {
                return ScoreStatisticsActivity.this;
            }

            @Override
            protected int getResourceID(String s, String s1, int i) {
                // A "--" cell gets the transparent 1px image and any other value gets the
                // clickable marker, so only cells with a score look tappable.
                return s1.equals("--") ? R.mipmap.icon_trans1px : R.mipmap.icon_clickable;
            }
        });
        column8.setOnColumnItemClickListener(new OnColumnItemClickListener<String>() {
            @Override
            public void onClick(Column<String> column, String value, String s1, int position) {
                // Taps on "--" cells are ignored. Otherwise the row's user id and the selected
                // course ids open the exam list with exam type 0 and type k1. The same pattern
                // serves k2 and k3 with exam type 0, s1 and s2 with exam type 1, and s3 with exam
                // type 2.
                if( value != null && !value.equals("--") ) {
                    AnalysisScoreStatsModel model = dataArray.get(position);
                    pushScoreStatisticsExamListVCWithCourseId(selectCoursePackageId, selectCoursePackageUuid, 0, "k1", model.getUserid());
                }
            }
        });


        Column<String> column9 = new Column<String>("\u8bfe\u540e\u4f5c\u4e1a", "zm_scoreK2");
        column9.setDrawFormat(new TextImageDrawFormat<String>(imageWidth,imageWidth, 0, 0) {
            @Override
            protected Context getContext() {
                return ScoreStatisticsActivity.this;
            }

            @Override
            protected int getResourceID(String s, String s1, int i) {
                return s1.equals("--") ? R.mipmap.icon_trans1px : R.mipmap.icon_clickable;
            }
        });
        column9.setOnColumnItemClickListener(new OnColumnItemClickListener<String>() {
            @Override
            public void onClick(Column<String> column, String value, String s1, int position) {
                if( value != null && !value.equals("--") ) {
                    AnalysisScoreStatsModel model = dataArray.get(position);
                    pushScoreStatisticsExamListVCWithCourseId(selectCoursePackageId, selectCoursePackageUuid, 0, "k2", model.getUserid());
                }
            }
        });


        Column<String> column10 = new Column<String>("\u7ae0\u8282\u6d4b\u8bd5", "zm_scoreK3");
        column10.setDrawFormat(new TextImageDrawFormat<String>(imageWidth,imageWidth, 0, 0) {
            @Override
            protected Context getContext() {
                return ScoreStatisticsActivity.this;
            }

            @Override
            protected int getResourceID(String s, String s1, int i) {
                return s1.equals("--") ? R.mipmap.icon_trans1px : R.mipmap.icon_clickable;
            }
        });
        column10.setOnColumnItemClickListener(new OnColumnItemClickListener<String>() {
            @Override
            public void onClick(Column<String> column, String value, String s1, int position) {
                if( value != null && !value.equals("--") ) {
                    AnalysisScoreStatsModel model = dataArray.get(position);
                    pushScoreStatisticsExamListVCWithCourseId(selectCoursePackageId, selectCoursePackageUuid, 0, "k3", model.getUserid());
                }
            }
        });


        Column<String> column11 = new Column<String>("\u8003\u8bd5", "zm_ordinaryTest");
        column11.setDrawFormat(new TextImageDrawFormat<String>(imageWidth,imageWidth, 0, 0) {
            @Override
            protected Context getContext() {
                return ScoreStatisticsActivity.this;
            }

            @Override
            protected int getResourceID(String s, String s1, int i) {
                return s1.equals("--") ? R.mipmap.icon_trans1px : R.mipmap.icon_clickable;
            }
        });
        column11.setOnColumnItemClickListener(new OnColumnItemClickListener<String>() {
            @Override
            public void onClick(Column<String> column, String value, String s1, int position) {
                if( value != null && !value.equals("--") ) {
                    AnalysisScoreStatsModel model = dataArray.get(position);
                    pushScoreStatisticsExamListVCWithCourseId(selectCoursePackageId, selectCoursePackageUuid, 1, "s1", model.getUserid());
                }
            }
        });


        // Shows the value set by configOrdinaryFinalScore, with no marker and no click handler.
        Column<String> column12 = new Column<String>("\u5408", "zm_ordinaryFinalScore");


        Column<String> column13 = new Column<String>("\u5b9e\u9a8c\u62a5\u544a\u6210\u7ee9", "zm_reportScore");
        column13.setDrawFormat(new TextImageDrawFormat<String>(imageWidth,imageWidth, 0, 0) {
            @Override
            protected Context getContext() {
                return ScoreStatisticsActivity.this;
            }

            @Override
            protected int getResourceID(String s, String s1, int i) {
                return s1.equals("--") ? R.mipmap.icon_trans1px : R.mipmap.icon_clickable;
            }
        });
        column13.setOnColumnItemClickListener(new OnColumnItemClickListener<String>() {
            @Override
            public void onClick(Column<String> column, String value, String s1, int position) {
                if( value != null && !value.equals("--") ) {
                    AnalysisScoreStatsModel model = dataArray.get(position);
                    pushScoreStatisticsExamListVCWithCourseId(selectCoursePackageId, selectCoursePackageUuid, 1, "s2", model.getUserid());
                }
            }
        });


        Column<String> column14 = new Column<String>("\u671f\u672b\u8003\u8bd5\u6210\u7ee9", "zm_semesterScore");
        column14.setDrawFormat(new TextImageDrawFormat<String>(imageWidth,imageWidth, 0, 0) {
            @Override
            protected Context getContext() {
                return ScoreStatisticsActivity.this;
            }

            @Override
            protected int getResourceID(String s, String s1, int i) {
                return s1.equals("--") ? R.mipmap.icon_trans1px : R.mipmap.icon_clickable;
            }
        });
        column14.setOnColumnItemClickListener(new OnColumnItemClickListener<String>() {
            @Override
            public void onClick(Column<String> column, String value, String s1, int position) {
                if( value != null && !value.equals("--") ) {
                    AnalysisScoreStatsModel model = dataArray.get(position);
                    pushScoreStatisticsExamListVCWithCourseId(selectCoursePackageId, selectCoursePackageUuid, 2, "s3", model.getUserid());
                }
            }
        });


        Column<String> column15 = new Column<String>("\u603b\u5206", "zm_finalScore");
        column15.setDrawFormat(new TextImageDrawFormat<String>(imageWidth,imageWidth, 0, 0) {
            @Override
            protected Context getContext() {
                return ScoreStatisticsActivity.this;
            }

            @Override
            protected int getResourceID(String s, String s1, int i) {
                return s1.equals("--") ? R.mipmap.icon_trans1px : R.mipmap.icon_clickable;
            }
        });
        // Unlike the other score columns, every tap here opens the breakdown dialog, including
        // rows whose total is "--". It passes the row model and the current three weights.
        column15.setOnColumnItemClickListener(new OnColumnItemClickListener<String>() {
            @Override
            public void onClick(Column<String> column, String value, String s1, int position) {
                AnalysisScoreStatsModel model = dataArray.get(position);

                ScoreCalculateShowView scoreCalculateShowView = new ScoreCalculateShowView(mContext);
                scoreCalculateShowView.setModel(model);
                scoreCalculateShowView.setOrdinaryRate(ordinaryRate);
                scoreCalculateShowView.setReportRate(reportRate);
                scoreCalculateShowView.setSemesterRate(semesterRate);
                scoreCalculateShowView.show();
            }
        });


        // Each raw score is copied to its zm_ display field, or "--" when empty, so the draw
        // formats and click checks above can compare against "--". Example: a scoreK1 of "85" and
        // an empty scoreK2 give a zm_scoreK1 of "85" and a zm_scoreK2 of "--".
        for (int i = 0; i < dataArray.size(); i++) {
            AnalysisScoreStatsModel score = dataArray.get(i);

            if (Utils.isNotEmptyString(score.getScoreK1())) {
                score.setZm_scoreK1(score.getScoreK1());
            }
            else
            {
                score.setZm_scoreK1("--");
            }
            if (Utils.isNotEmptyString(score.getScoreK2())) {
                score.setZm_scoreK2(score.getScoreK2());
            }
            else
            {
                score.setZm_scoreK2("--");
            }
            if (Utils.isNotEmptyString(score.getScoreK3())) {
                score.setZm_scoreK3(score.getScoreK3());
            }
            else
            {
                score.setZm_scoreK3("--");
            }
            if (Utils.isNotEmptyString(score.getReportScore())) {
                score.setZm_reportScore(score.getReportScore());
            }
            else
            {
                score.setZm_reportScore("--");
            }
            if (Utils.isNotEmptyString(score.getSemesterScore())) {
                score.setZm_semesterScore(score.getSemesterScore());
            }
            else
            {
                score.setZm_semesterScore("--");
            }
            if (Utils.isNotEmptyString(score.getOrdinaryTest())) {
                score.setZm_ordinaryTest(score.getOrdinaryTest());
            }
            else
            {
                score.setZm_ordinaryTest("--");
            }

            // The ordinary total is derived first and the final score second, using the current
            // weights. Both are recomputed on every call, so a weight change updates all loaded
            // rows.
            score.configOrdinaryFinalScore();
            score.configFinalScoreWith( this.ordinaryRate, this.reportRate, this.semesterRate);
        }


        // Column order here is the order shown on screen; the "-" title is hidden by
        // setShowTableTitle(false).
        TableData<AnalysisScoreStatsModel> tableData = new TableData<>("-", dataArray,
                column1,column2,column3,column4,column5, column6 ,column7,
                column8,column9,column10,
                column11,column12,
                column13,column14,column15);
        formView.setTableData(tableData);
    }

    /**
     * Sends one page request for the picked organization and course package, adding the search
     * text when it is set. Without an org code or a course package id it only stops the refresh
     * indicators and returns. That is the normal state until both pickers have been used.
     */
    private void loadDataWith(boolean isRefresh) {
        if( this.selectOrgTreeNodeModel == null || Utils.isEmptyString(this.selectOrgTreeNodeModel.getOrgCode())
            || Utils.isEmptyString(this.selectCoursePackageId) )
        {
            Utils.finishRefreshAndLoadMore(refreshLayout);
            return;
        }

        // Refresh restarts at page 1; load more reuses mCurrentPage as the previous response left
        // it.
        if (isRefresh) {
            mCurrentPage = 1;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("currentPage", mCurrentPage);
        map.put("pageSize", mPageSize);
        map.put("code", this.selectOrgTreeNodeModel.getOrgCode() );
        map.put("courseId", this.selectCoursePackageId );
        map.put("courseUuid", this.selectCoursePackageUuid );
        if (Utils.isNotEmptyString(queryData)) {
            map.put("queryData", queryData);
        }
        RequestBody body = Utils.createRequestBody(map);
        // Thread scheduling and error mapping come from the RxUtils transformers, and the loading
        // dialog is shown when the request is subscribed.
        App.getInstance().getApiService().getAnalysisScoreStatsList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<PageTotalAndListBean<AnalysisScoreStatsModel>>>() {
                    @Override
                    public void onNext(BaseResponse<PageTotalAndListBean<AnalysisScoreStatsModel>> response) {
                        // A missing data or list field ends the call without touching the rows,
                        // the page number or the load-more state.
                        if (response.getData() != null && response.getData().getList() != null) {

                            // The page count is the total from getPageTotal divided by mPageSize,
                            // rounded up. Example: 45 / 20 = 2.25 gives 3, so responses for pages
                            // 1 and 2 keep load more on and page 3 turns it off. A total of 0
                            // gives 0 pages and turns load more off at once.
                            int totalPage = (int) Math.ceil((float) response.getData().getPageTotal() / mPageSize);
                            boolean isFinish = mCurrentPage >= totalPage;
                            if (!isFinish) {
                                mCurrentPage++;
                            }

                            // Clearing waits for the response, so old rows stay visible during a
                            // refresh and remain after a failed one.
                            if (isRefresh) {
                                dataArray.clear();
                            }
                            refreshLayout.setEnableLoadMore(!isFinish);
                            // An empty page still rebuilds the table, so a refresh with no matches
                            // shows an empty table.
                            if (Utils.isNotEmptyList(response.getData().getList())) {
                                dataArray.addAll(response.getData().getList());
                            }
                            handleFormViewData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the page number is unchanged, so the next load more asks for
                        // the same page again.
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

    /**
     * Opens the exam list screen with the course ids, the exam type, the type code and the
     * student's id, which goes under the extra key "userid".
     */
    private void pushScoreStatisticsExamListVCWithCourseId(String courseId, String courseUuid, int examType, String type, String userId)
    {
        Intent intent = new Intent(this, ScoreStatisticsExamListActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("courseUuid", courseUuid);
        intent.putExtra("examType", examType);
        intent.putExtra("type", type);
        intent.putExtra("userid", userId);
        startActivity(intent);
    }
}
