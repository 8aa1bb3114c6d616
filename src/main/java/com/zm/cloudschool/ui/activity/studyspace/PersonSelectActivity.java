/*
 * Lets the user pick people from one organisation's user list and returns the picked set through a
 * PersonSelectBlockEvent on EventBus. initView seeds selectArr from the "alreadySelectArr" intent
 * extra, wires save, select-all, search and paging, then loads the organisation tree after a 200
 * ms delay. Clicking a tree node sets selectOrgTreeNodeModel and calls autoRefresh, whose listener
 * runs loadUserListData(true); until a node is clicked, every user-list load returns without a
 * request. selectArr is the shared selection, matched by uuid, read by every row's checkbox and by
 * the save button's count, while dataArray holds the rows loaded so far.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.entity.usercenter.OrgBean;
import com.zm.cloudschool.entity.usercenter.ZMUserInfoBean;
import com.zm.cloudschool.event.PersonSelectBlockEvent;
import com.zm.cloudschool.http.bean.PageTotalAndListBean;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;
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

import org.greenrobot.eventbus.EventBus;

import razerdp.util.KeyboardUtils;

/**
 * Describe：选择人员列表页面
 **/
public class PersonSelectActivity extends BaseActivity {

    /**
     * Current selection, compared by uuid rather than by object; select-all and the row click
     * remove the uuid before adding, so they never add a second entry for a user.
     */
    private final List<ZMUserInfoBean> selectArr = new ArrayList<>();
    /**
     * Selection handed in by the caller; it may be null and is only copied into selectArr.
     */
    private List<ZMUserInfoBean> alreadySelectArr;
    /**
     * Backing list of the adapter: a refresh replaces its contents, a load-more appends to them.
     */
    private final List<ZMUserInfoBean> dataArray = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private CommonAdapter adapter;
    private RecyclerView recyclerView;

    private EditText searchView;
    /**
     * Search text sent as "queryData"; null or empty means the list is not filtered.
     */
    private String queryData;
    private TextView selectOrgBtn;
    private ImageView selectOrgArrow;
    private TableTreeHorizontalView orgTreeView;
    /**
     * Organisation whose orgCode filters the user list; it stays null until a tree node is
     * clicked.
     */
    private OrgBean selectOrgTreeNodeModel;
    private int mPageSize = 20;
    /**
     * 1-based page to request next; onNext only advances it while more pages remain.
     */
    private int mCurrentPage = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_select;
    }

    @Override
    protected void initView() {
        // Unchecked cast of the serializable extra; a missing extra yields null, which the
        // isNotEmptyList check below handles.
        this.alreadySelectArr = (List<ZMUserInfoBean>) getIntent().getSerializableExtra("alreadySelectArr");

        baseTvTitle.setText("选择人员");

        selectArr.clear();
        if (Utils.isNotEmptyList(this.alreadySelectArr)) {
            selectArr.addAll(alreadySelectArr);
        }


        baseIvLeft.setOnClickListener(v -> finish());

        baseTvRight.setVisibility(View.VISIBLE);
        // The number in brackets is the selection size and is rewritten after every change to
        // selectArr.
        baseTvRight.setText("保存("+selectArr.size()+")");
        baseTvRight.setOnClickListener(v -> {
            PersonSelectBlockEvent event = new PersonSelectBlockEvent();
            event.setSelectArr(selectArr);
            // Finishing right after posting hands the selection to whatever subscriber listens for
            // this event.
            EventBus.getDefault().post(event);
            finish();
        });

        TextView mTvRight2 = findViewById(R.id.mTvRight2);
        mTvRight2.setVisibility(View.VISIBLE);
        mTvRight2.setText(" 全选  ");
        mTvRight2.setOnClickListener(v -> {
            // Covers only the rows already loaded into dataArray, not pages still unfetched;
            // removing each uuid first keeps users who were already selected from being added
            // twice.
            for (ZMUserInfoBean originBean : dataArray) {
                deleselectSideModel(originBean.getUuid());
                selectArr.add(originBean);
            }
            adapter.notifyDataSetChanged();
            baseTvRight.setText("保存("+selectArr.size()+")");
        });

        refreshLayout = findViewById(R.id.refresh);
        // Pull-to-refresh restarts at page 1, while load-more requests mCurrentPage, which the
        // last response already advanced.
        refreshLayout.setOnRefreshListener(refreshl -> loadUserListData(true));
        refreshLayout.setOnLoadMoreListener(loadMorel -> loadUserListData(false));

        recyclerView = findViewById(R.id.recyclerView);
        initDataAdapter();

        searchView = (EditText) findViewById(R.id.searchET);
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 关闭键盘
                KeyboardUtils.close(PersonSelectActivity.this);
                // An empty search submit only shows a toast; a non-empty one stores the text and
                // reloads from page 1.
                String searchText = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString().trim();
                searchText = Utils.isNotEmptyString(searchText) ? searchText : "";
                if (searchText.length() == 0) {
                    ToastUtils.showShort("请输入搜索内容");
                } else {
                    this.queryData = searchText;
                    this.loadUserListData(true);
                }
                return true;
            }
            return false;
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 搜索内容清空后重新加载全部数据
                String searchText = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString().trim();
                searchText = Utils.isNotEmptyString(searchText) ? searchText : "";
                if (searchText.length() == 0) {
                    PersonSelectActivity.this.queryData = null;
                    PersonSelectActivity.this.loadUserListData(true);
                }
            }
        });


        selectOrgBtn = (TextView) findViewById(R.id.orgTV);
        selectOrgArrow = (ImageView) findViewById(R.id.orgArrowImgView);
        // Opening the tree flips the arrow up; the tree's onDismiss callback flips it back down.
        selectOrgBtn.setOnClickListener(view -> {
            orgTreeView.show();
            selectOrgArrow.setImageResource(R.mipmap.icon_arrow_up);
        });

        // Must run after selectOrgBtn is found, because the tree view is built with that button.
        this.initOrgTableTreeView();

        // The organisation tree is requested 200 ms later on the main-thread handler, not during
        // initView itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PersonSelectActivity.this.loadOrgTreeList();
            }
        }, 200L);

    }

    /**
     * Describe：数据回显
     *
     */
    private void initDataAdapter() {
        adapter = new CommonAdapter<ZMUserInfoBean>(dataArray, mContext, R.layout.item_person_select_item) {

            @Override
            public void bindHolder(CommonHolder holder, ZMUserInfoBean bean, int position) {
                // 1-名称
                TextView nameLabel = (TextView) holder.getView(R.id.nameLabel);
                // A single space stands in for a missing name so the label is never set to empty
                // text.
                nameLabel.setText((Utils.isNotEmptyString(bean.getUsername()) ? bean.getUsername() : " "));

                // 2-学号
                TextView codeLabel = (TextView) holder.getView(R.id.codeLabel);
                String usernameStrShow = Utils.isNotEmptyString(bean.getUserCode()) ? ("学号："+bean.getUserCode()) : " ";
                codeLabel.setText(usernameStrShow);

                // 3-标签列表
                List<String> tempMarr = new ArrayList<>();
                if (Utils.isNotEmptyString(bean.getFacultyStr())) {
                    tempMarr.add(bean.getFacultyStr());
                }
                if (Utils.isNotEmptyString(bean.getGradeStr())) {
                    tempMarr.add(bean.getGradeStr());
                }
                if (Utils.isNotEmptyString(bean.getClassStr())) {
                    tempMarr.add(bean.getClassStr());
                }
                if (Utils.isNotEmptyString(bean.getGroupStr())) {
                    tempMarr.add(bean.getGroupStr());
                }

                // Only non-empty parts are joined, in the order faculty, grade, class, group; for
                // example faculty "A" and class "C" give "A | C".
                String labelStr = ZMStringUtil.componentsJoinedByString(tempMarr, " | ");
                TextView subLabel = (TextView) holder.getView(R.id.subLabel);
                subLabel.setText(labelStr);

                // 4-选中状态
                CheckBox button = (CheckBox) holder.getView(R.id.selectBtn);
                // Rows are recycled, so the checkbox is set from selectArr on every bind instead
                // of keeping its old state.
                button.setChecked(selectArrContain(bean.getUuid()));

                View clickBtn = holder.getView(R.id.clickBtn);
                // Both branches flip the checkbox and remove the uuid; only the branch for an
                // unchecked box adds the bean back, which turns the click into a toggle.
                clickBtn.setOnClickListener(view -> {
                    if (button.isChecked()) {
                        button.setChecked(!button.isChecked());
                        deleselectSideModel(bean.getUuid());
                    } else {
                        button.setChecked(!button.isChecked());
                        deleselectSideModel(bean.getUuid());
                        selectArr.add(bean);
                    }
                    baseTvRight.setText("保存("+selectArr.size()+")");
                });
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Describe：按钮点击，选中的item处理。先反选
     *
     */
    private void deleselectSideModel(String uuid) {
        // Walking backwards lets removals happen during the loop without skipping elements, so
        // every entry with this uuid is removed.
        for (int ii = selectArr.size() - 1; ii >= 0; --ii) {
            ZMUserInfoBean user = selectArr.get(ii);
            if (user.getUuid().equals(uuid)) {
                selectArr.remove(user);
            }
        }
    }

    /**
     * Describe：选中的数据中是否包含某个model
     *
     */
    private boolean selectArrContain(String uuid) {
        // Scans the whole list and returns true if any entry has this uuid; an empty selection
        // gives false.
        boolean rst = false;
        for (ZMUserInfoBean user : selectArr) {
            if (user.getUuid().equals(uuid)) {
                rst = true;
            }
        }
        return rst;
    }

    /**
     * Describe：加载人员数据
     *
     */
    private void loadUserListData(boolean isRefresh) {
        if (isRefresh) {
            mCurrentPage = 1;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page", mCurrentPage);
        params.put("limit", mPageSize);

        // With no organisation chosen, this only stops the refresh and load-more spinners and
        // sends no request.
        if (this.selectOrgTreeNodeModel == null) {
            Utils.finishRefreshAndLoadMore(refreshLayout);
            return;
        }
        params.put("orgCode", this.selectOrgTreeNodeModel.getOrgCode());
        // The filter is added only when search text is set, so a cleared search sends only page,
        // limit and orgCode.
        if (Utils.isNotEmptyString(queryData)) {
            params.put("queryData", queryData);
        }

        RequestBody body = Utils.createRequestBody(params);
        App.getInstance().getApiService().getOrgUserList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading dialog opens on subscribe and is closed in onError or
                        // onComplete.
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<PageTotalAndListBean<ZMUserInfoBean>>() {
                    @Override
                    public void onNext(PageTotalAndListBean<ZMUserInfoBean> model) {
                        // A null list leaves rows and paging unchanged; onComplete still stops the
                        // spinners.
                        if (model.getList() != null) {
                            // The total is divided by the page size and rounded up; for example 45
                            // with size 20 gives ceil(2.25) = 3, so page 3 counts as the last
                            // page.
                            int totalPage = (int) Math.ceil((float) model.getPageTotal() / mPageSize);
                            boolean isLastPage = mCurrentPage >= totalPage ? true : false;
                            if (!isLastPage) {
                                mCurrentPage++;
                            }
                            // Clearing waits for a successful response, so the old rows stay
                            // visible while a refresh is loading or if it fails.
                            if (isRefresh) {
                                dataArray.clear();
                            }
                            // Load-more is turned off once the last page has arrived, so the
                            // unadvanced mCurrentPage is never requested again.
                            refreshLayout.setEnableLoadMore(!isLastPage);
                            if (Utils.isNotEmptyList(model.getList())) {
                                dataArray.addAll(model.getList());
                            }
                            adapter.notifyDataSetChanged();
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
                        Utils.finishRefreshAndLoadMore(refreshLayout);
                        dissMissDialog();
                    }
                });
    }

    @Override
    protected void initData() {

    }


    public void initOrgTableTreeView() {
        // Half the screen height expressed in dp; for example 1920 px at density 3 is 640 dp,
        // giving 320.
        int maxHeight = ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2;
        this.orgTreeView = new TableTreeHorizontalView(mContext, selectOrgBtn, maxHeight);
        this.orgTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void singleSelectBlock(String nodeId) {

            }

            @Override
            public void itemClickBlock(TableTreeNodelModel treeItemModel) {
                // Clicking a node stores its organisation and shows its name; autoRefresh then
                // triggers the refresh listener, which reloads from page 1 for that orgCode.
                if (treeItemModel != null) {
                    OrgBean orgModel = treeItemModel.getRelOrgModel();
                    if (orgModel != null) {
                        selectOrgTreeNodeModel = orgModel;
                        selectOrgBtn.setText(orgModel.getOrgName());
                        // 刷新网络请求
                        refreshLayout.autoRefresh();
                        // dismiss
                        orgTreeView.dismiss();
                    }
                }
            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel treeItemModel, boolean selected) {
            }

            @Override
            public void multiSelectBlock(List<String> selectTableTreeItemModels) {

            }

            @Override
            public void onDismiss() {
                selectOrgArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }

    // 机构下拉树列表
    public void loadOrgTreeList() {
        // The tree request sends an empty parameter map as its body.
        Map<String, Object> param = new HashMap<>();
        RequestBody body = Utils.createRequestBody(param);

        App.getInstance().getApiService().getOrgTreeList(body).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<List<OrgBean>>() {
                    @Override
                    public void onNext(List<OrgBean> model) {
                        // A null or empty tree leaves the tree view without data.
                        if (Utils.isNotEmptyList(model)) {
                            handleOrgCallBackWith(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(R.string.s_request_error);
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }

    private void handleOrgCallBackWith(List tempArr) {
        this.handleOrgTreeViewDefaultDataWith(tempArr);
    }

    // 处理机构下拉树形列表默认数据
    private void handleOrgTreeViewDefaultDataWith(List tempArr) {
        // Marks the first top-level node as selected in the tree only; selectOrgTreeNodeModel
        // stays null, so no users load until a node is clicked.
        if (this.orgTreeView != null) {
            List<TableTreeNodelModel> tempTreeArr = new ArrayList<>();
            this.configOrgTreeDataWithArray(tempArr, tempTreeArr, 0, null);

            if (Utils.isNotEmptyList(tempTreeArr)) {
                TableTreeNodelModel treeModel = tempTreeArr.get(0);
                treeModel.setSelect(true);
            }

            this.orgTreeView.setTreeModelArray(tempTreeArr);
        }
    }

    /**
     * Recursively turns each OrgBean into a node carrying its name, orgCode, level, parent and
     * source bean. Children are built into a fresh list at level + 1 and attached to their node's
     * childArr, so only top-level organisations reach the caller's list; for example, a root gets
     * level 0 and its child gets level 1 with the root as superNode.
     */
    private void configOrgTreeDataWithArray(List<OrgBean> originArr, List<TableTreeNodelModel> tempArr, int level, TableTreeNodelModel superNode) {
        if (Utils.isNotEmptyList(originArr)) {
            for (OrgBean user : originArr) {
                TableTreeNodelModel bean = new TableTreeNodelModel();
                bean.setName(user.getOrgName());
                bean.setId(user.getOrgCode());
                // 关联机构 model
                bean.setRelOrgModel(user);
                bean.setLevel(level);
                bean.setSuperNode(superNode);
                tempArr.add(bean);

                // 若存在子节点则继续遍历
                if (Utils.isNotEmptyList(user.getOrgChildren())) {
                    List<TableTreeNodelModel> childArr = new ArrayList<>();
                    configOrgTreeDataWithArray(user.getOrgChildren(), childArr, level + 1, bean);
                    bean.getChildArr().addAll(childArr);
                }
            }
        }
    }

}
