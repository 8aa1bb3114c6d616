/*
 * Shows material statistics as a donut pie chart, two count labels and a three-column grid,
 * filtered by the org code, course package uuid and date range passed in the launching intent.
 * initView configures the chart and grid, then starts two independent POST requests. One returns a
 * single count for the student label. The other returns per-type counts, which are summed into the
 * total label, the chart slices and the grid rows. Both subscriptions are kept in a
 * CompositeDisposable that onDestroy clears, and grid percentages read the totalCount field, which
 * is written in the same callback before the adapter is notified.
 */
package com.zm.cloudschool.ui.fragment.home;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.SuCaiCountModel;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.TimeUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.ZMPiePercentFormatter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/*
 * 统计详情
 * */
public class SucaiPieChartDetailActivity extends BaseActivity {
    private TextView sucaiTotalCountLabel;
    private TextView sucaiStuCountLabel;
    private PieChart aaChartView;
    private RecyclerView recyclerView;
    private CommonAdapter<SuCaiCountModel> mAdapter;
    /**
     * Backs the adapter; it is refilled in place with clear and addAll, so the adapter keeps the
     * same list reference.
     */
    private List<SuCaiCountModel> dataArray = new ArrayList<>();
    private Date startDate;
    private Date endDate;
    /**
     * Sum of counts from the latest per-type response, used as the divisor for grid percentages;
     * it stays 0 until that response arrives.
     */
    private int totalCount;
    private String orgCode;
    private String coursePackageUuid;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void initView() {
        // Any extra may be absent; a null value only drops the matching request parameter in the
        // two load methods.
        orgCode = getIntent().getStringExtra("orgCode");
        coursePackageUuid = getIntent().getStringExtra("coursePackageUuid");
        startDate = (Date) getIntent().getSerializableExtra("startDate");
        endDate = (Date) getIntent().getSerializableExtra("endDate");
        baseTvTitle.setText("素材统计详情");
        baseIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        initAdapter();

        sucaiTotalCountLabel = findViewById(R.id.sucaiTotalCountLabel);
        sucaiStuCountLabel = findViewById(R.id.sucaiStuCountLabel);
        aaChartView = findViewById(R.id.aaChartView);
        aaChartView.setUsePercentValues(true);
        aaChartView.getDescription().setEnabled(false);
        aaChartView.setExtraOffsets(5, 5, 5, 5);

        // A single space keeps the center blank until configSuCaiCountChartWithTotalCount replaces
        // it with the total.
        aaChartView.setCenterText(new SpannableString(" "));

        aaChartView.setDrawHoleEnabled(true);
        aaChartView.setHoleColor(Color.WHITE);
        aaChartView.setTransparentCircleColor(Color.WHITE);
        aaChartView.setTransparentCircleAlpha(110);
        // Hole and transparent ring sizes are percentages of the chart radius, so a 3 percent
        // white ring shows between the hole edge and the slices.
        aaChartView.setHoleRadius(43.0f);
        aaChartView.setTransparentCircleRadius(46.0f);
        aaChartView.setDrawCenterText(true);
        aaChartView.setRotationAngle(0);
        aaChartView.setRotationEnabled(false);
        aaChartView.setHighlightPerTapEnabled(true);
        // Slice labels are hidden and the legend is disabled below, so type names appear only in
        // the grid.
        aaChartView.setDrawEntryLabels(false);

        aaChartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }
        });

        aaChartView.animateY(1400, Easing.EaseInOutQuad);

        Legend l = aaChartView.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setEnabled(false);

        // Both requests start once all views exist, because their callbacks write to the labels,
        // chart and adapter.
        loadAllData();
    }

    private void initAdapter() {
        GridLayoutManager gmanager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gmanager);
        // Each cell shows type and count plus its share of totalCount; a missing type shows as a
        // space, e.g. " (5)".
        mAdapter = new CommonAdapter<SuCaiCountModel>(dataArray, Utils.getContext(), R.layout.item_sucai_itemcoll) {
            @Override
            public void bindHolder(CommonHolder holder, SuCaiCountModel data, int position) {
                String name = Utils.isNotEmptyString(data.getType()) ? data.getType() : " ";
                name = name + "(" + data.getCount() + ")";
                holder.setText(R.id.nameLabel, name);
                // Float division avoids integer truncation: count 5 with totalCount 20 gives 5 /
                // 20.0 * 100 = 25.0, formatted as "25.00%".
                String percent = String.format("%.2f", data.getCount() / (totalCount * 1.0F) * 100) + "%";
                holder.setText(R.id.percentLabel, percent);
            }
        };

        mAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });

        recyclerView.setAdapter(mAdapter);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sucai_piechart_detail_activity;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }

    /**
     * The two requests run in parallel with no ordering between their responses; each callback
     * updates only its own views.
     */
    private void loadAllData() {
        loadSuCaiGuanKanCount();
        loadSuCaiTotalCount();
    }

    /**
     * Builds the filter map. roleCode is always student. Students add their own id and uuid,
     * teachers add orgCode when one was passed, the course package uuid is sent as chapterUuid,
     * and the date range goes only when both dates are set.
     */
    private void loadSuCaiGuanKanCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "student");
        if (UserInfoManager.isStudent()) {
            params.put("studentUserid", UserInfoManager.getInstance().getUserId());
            params.put("studentUuid", UserInfoManager.getInstance().getUuid());
        }
        if (orgCode != null && UserInfoManager.isTeacher()) {
            params.put("orgCode", orgCode);
        }
        if (Utils.isNotEmptyString(coursePackageUuid)) {
            params.put("chapterUuid", coursePackageUuid);
        }
        if (startDate != null && endDate != null) {
            String startDateStr = TimeUtils.dateStrWithDate(startDate, "yyyy-MM-dd");
            String endDateStr = TimeUtils.dateStrWithDate(endDate, "yyyy-MM-dd");
            // daterange is sent as a two-element [start, end] array of yyyy-MM-dd strings, and
            // only when both dates format to non-empty text.
            if (Utils.isNotEmptyString(startDateStr) && Utils.isNotEmptyString(endDateStr)) {
                params.put("daterange", new String[]{startDateStr, endDateStr});
            }
        }
        RequestBody body = Utils.createRequestBody(params);
        // doOnSubscribe registers the request's Disposable so mDisposables.clear() in onDestroy
        // cancels it if the activity closes first.
        App.getInstance().getApiService()
                .getSuCaiGuanKanShu(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        mDisposables.add(disposable);
                    }
                })
                .subscribe(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        // The count follows the role prefix from UserInfoManager; with an empty
                        // onError, a failed request leaves this label unchanged.
                        sucaiStuCountLabel.setText(UserInfoManager.rolePreStr() + "观看素材总数：" + integer + "个");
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
     * Sends the same filter map as loadSuCaiGuanKanCount plus allFlag, and expects one count per
     * material type.
     */
    private void loadSuCaiTotalCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "student");
        if (UserInfoManager.isStudent()) {
            params.put("studentUserid", UserInfoManager.getInstance().getUserId());
            params.put("studentUuid", UserInfoManager.getInstance().getUuid());
        }
        if (orgCode != null && UserInfoManager.isTeacher()) {
            params.put("orgCode", orgCode);
        }
        if (Utils.isNotEmptyString(coursePackageUuid)) {
            params.put("chapterUuid", coursePackageUuid);
        }
        if (startDate != null && endDate != null) {
            String startDateStr = TimeUtils.dateStrWithDate(startDate, "yyyy-MM-dd");
            String endDateStr = TimeUtils.dateStrWithDate(endDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startDateStr) && Utils.isNotEmptyString(endDateStr)) {
                params.put("daterange", new String[]{startDateStr, endDateStr});
            }
        }
        params.put("allFlag", true);

        RequestBody body = Utils.createRequestBody(params);
        App.getInstance().getApiService()
                .getSuCaiCountByType(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        mDisposables.add(disposable);
                    }
                })
                .subscribe(new DisposableObserver<List<SuCaiCountModel>>() {

                    @Override
                    public void onNext(List<SuCaiCountModel> sucaiCountModels) {
                        // This local shadows the field; the field is assigned only after the chart
                        // is built.
                        int totalCount = 0;
                        for (SuCaiCountModel item : sucaiCountModels) {
                            totalCount = totalCount + item.getCount();
                        }
                        sucaiTotalCountLabel.setText("平台素材总数量：" + totalCount + "个");
                        configSuCaiCountChartWithTotalCount(totalCount, sucaiCountModels);

                        // Must be set before notifyDataSetChanged so bindHolder divides by the new
                        // total.
                        SucaiPieChartDetailActivity.this.totalCount = totalCount;
                        dataArray.clear();
                        dataArray.addAll(sucaiCountModels);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the toast is the only feedback; the chart, grid and total
                        // label keep their previous content.
                        Toast.makeText(SucaiPieChartDetailActivity.this, "素材统计加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Rebuilds the pie from the per-type list: one slice per item, with the center text showing
     * the total.
     */
    private void configSuCaiCountChartWithTotalCount(int totalCount, List<SuCaiCountModel> sucaiCountModels) {
        // An empty list returns early, leaving the blank center and no chart data.
        if (Utils.isEmptyList(sucaiCountModels)) return;
        String centerString = " ";
        // A zero total keeps the blank center.
        if (totalCount > 0) {
            centerString = "" + totalCount;
        }
        aaChartView.setCenterText(new SpannableString(centerString));
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        // NOTE: The order of the entries when being added to the entries array determines their position around the center of
        // the chart.
        for (SuCaiCountModel item : sucaiCountModels) {
            // Each slice's value is the raw count; because percent values are enabled on the
            // chart, slice sizes and drawn values come out as shares of the sum.
            entries.add(new PieEntry(item.getCount(), item.getType()));
        }
        // The legend is disabled, so this data set label is never shown.
        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        // 3 dp gaps between slices; a tapped slice moves 5 dp outward.
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // The five template palettes are joined into one list, and the data set picks slice colors
        // from it by index.
        for (int c : ColorTemplate.VORDIPLOM_COLORS) colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS) colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS) colors.add(c);

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // The formatter gets the chart so it can format values with the chart's settings; values
        // are drawn in black at 10 sp.
        data.setValueFormatter(new ZMPiePercentFormatter(aaChartView));
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.BLACK);
        aaChartView.setData(data);

        // undo all highlights
        aaChartView.highlightValues(null);

        aaChartView.invalidate();
    }
}
