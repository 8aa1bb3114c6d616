/*
 * Shows a teacher's statistics on uploaded material: two count labels and a line chart of counts
 * per day, month or year. Opening the screen, picking a start and end date, clearing them, or
 * choosing a grouping from the popup each end in loadAllData, which sends three independent
 * requests whose results fill the labels and the chart. The picked dates, the grouping string and
 * the optional course package id are fields that every request builder reads, so each reload uses
 * whatever they hold at that moment. initView must run configChartStyle and configDateType before
 * the first load, because the chart code needs the chart, its x-axis formatter and a non-null
 * grouping.
 */
package com.zm.cloudschool.ui.fragment.home;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.DateSuCaiCountModel;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.TimeUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.DayAxisValueFormatter;
import com.zm.cloudschool.widget.MyMarkerView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import razerdp.util.KeyboardUtils;

/**
 * Relies on BaseActivity for mContext and the title bar views baseTvTitle and baseIvLeft, and
 * fills in its getLayoutId, initData and initView hooks.
 */
public class UploadSuCaiLineChartDetailActivity extends BaseActivity {

    private View selectTimeBtn;
    private View selectTimeBtnClean;
    private TextView selectTimeBtnTitle;
    private TextView sucaiTotalCountLabel;
    private TextView sucaiThisMonthCountLabel;

    private LineChart chart;
    /**
     * Course package id from the launching intent; it may be null, and each request adds it as
     * chapterUuid only when it is a non-empty string.
     */
    private String coursePackageUuid;

    private View selectDateTypeBtn;
    /**
     * Kept so the item click handler can dismiss it; a new popup is built on every tap of the
     * grouping button.
     */
    private QMUIPopup mNormalPopup;
    /**
     * Holds one of the three grouping labels; loadSuCaiChartData switches on it, so it must match
     * those case strings exactly and must not be null when a load runs.
     */
    private String selectDateType;
    /**
     * Start and end of the picked range, both at local midnight; the loaders treat the range as
     * set only when both are non-null, and otherwise send no range or use a 30-day window.
     */
    private Date selectStartTimeDate;
    private Date selectEndTimeDate;

    /**
     * Builds a list popup of the three grouping labels, shown from the grouping button; choosing
     * one changes only the grouping and reloads, leaving the picked dates as they are.
     */
    private void selectDateTypeBtnClick() {
        final List<String> items = new ArrayList<>();
        items.add("按日查询");
        items.add("按月查询");
        items.add("按年查询");
        ArrayAdapter<String> adapter = new ArrayAdapter(mContext, R.layout.simple_list_item, items);
        int width = ScreenUtils.dip2px(mContext, 90);
        int height = ScreenUtils.dip2px(mContext, 250);
        mNormalPopup = QMUIPopups.listPopup(mContext,
                width,
                height,
                adapter,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen label serves both as the button text and as the switch key
                        // that loadSuCaiChartData reads.
                        String addressItem = items.get(position);
                        ((TextView) selectDateTypeBtn.findViewById(R.id.text)).setText(addressItem);
                        selectDateType = addressItem;
                        loadAllData();
                        if (mNormalPopup != null) {
                            mNormalPopup.dismiss();
                        }
                    }
                }).onDismiss(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        mNormalPopup.dimAmount(0.1f);
        mNormalPopup.animStyle(4);
        mNormalPopup.preferredDirection(1);
        mNormalPopup.shadow(true);
        mNormalPopup.show(selectDateTypeBtn);
    }

    /**
     * Reads the course package id; it is called first in initView, so every later request sees it.
     */
    private void getIntentValue() {
        coursePackageUuid = getIntent().getStringExtra("coursePackageUuid");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_sucai_linechart_detail_activity;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        getIntentValue();
        baseTvTitle.setText("上传素材统计详情");
        baseIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        selectDateTypeBtn = findViewById(R.id.selectDateTypeBtn);
        selectDateTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDateTypeBtnClick();
            }
        });

        sucaiTotalCountLabel = (TextView) findViewById(R.id.sucaiTotalCountLabel);
        sucaiThisMonthCountLabel = (TextView) findViewById(R.id.sucaiThisMonthCountLabel);

        // configChartStyle binds the chart and the x-axis formatter that the chart code later
        // casts and fills, and configDateType gives selectDateType a value before loadAllData
        // switches on it; a switch on a null String throws NullPointerException.
        configChartStyle();
        configDateType();
        loadAllData();
    }

    /**
     * Chooses the grouping from the length of the picked range and writes it to the grouping
     * button; with no range the grouping is by day.
     */
    private void configDateType() {
        if (selectStartTimeDate != null && selectEndTimeDate != null) {
            String startDateStr = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endDateStr = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            selectTimeBtnTitle.setText("从 " + startDateStr + "\n" + "到 " + endDateStr);

            // Span in seconds, since the millisecond difference is divided by 1000. Example: a
            // 45-day span is 3,888,000 seconds, above 30 days (2,592,000) but below two 365-day
            // years (63,072,000), so it groups by month.
            long dayStamp = (selectEndTimeDate.getTime() - selectStartTimeDate.getTime()) / 1000;

            // The tests are strict, so a span of exactly 30 days or exactly two years falls into
            // the finer grouping.
            if (dayStamp > 3600 * 24 * 365 * 2) {
                selectDateType = "按年查询";
            } else if (dayStamp > 3600 * 24 * 30) {
                selectDateType = "按月查询";
            } else {
                selectDateType = "按日查询";
            }

        } else {
            selectDateType = "按日查询";
        }
        ((TextView) selectDateTypeBtn.findViewById(R.id.text)).setText(selectDateType);
    }


    /**
     * Binds the chart and the time-range views and applies fixed chart styling; the real y maximum
     * and the x labels arrive later in configSuCaiCountChartWith.
     */
    private void configChartStyle() {

        chart = (LineChart) findViewById(R.id.chart);
        chart.setNoDataText("");
        chart.setBackgroundColor(Color.WHITE);
        // 设置描述Text
        chart.getDescription().setEnabled(false);
        //触摸事件
        chart.setTouchEnabled(true);
        //选择事件
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
            }
        });
        // 背景颜色
        chart.setDrawGridBackground(false);
        // 创建 MarkerView
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(chart);
        chart.setMarker(mv);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(false);
        chart.getLegend().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularityEnabled(false);
        // configSuCaiCountChartWith casts the axis formatter back to DayAxisValueFormatter to hand
        // it the label names, so a formatter of another type here would break that cast.
        xAxis.setValueFormatter(new DayAxisValueFormatter(chart));
        xAxis.setGranularity(1f);

        YAxis leftAxis = chart.getAxisLeft();

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);


        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        // A placeholder top of 200 holds until data arrives; the minimum of 0 stays and is also
        // the floor of the filled area.
        leftAxis.setAxisMaximum(200f);
        leftAxis.setAxisMinimum(0f);

        selectTimeBtn = findViewById(R.id.selectTimeBtn);
        selectTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectStartTimeBtnClick();
            }
        });
        selectTimeBtnTitle = findViewById(R.id.selectTimeBtnTitle);
        selectTimeBtnClean = findViewById(R.id.selectTimeBtnClean);
        // Clearing drops both dates but keeps the current grouping, so the next load charts the
        // default 30-day window in that grouping, while the total count loses its range filter.
        selectTimeBtnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTimeBtnTitle.setText("选择时间");
                selectStartTimeDate = null;
                selectEndTimeDate = null;
                loadAllData();
            }
        });
    }

    /**
     * Opens the end-date picker. It is reached only from the start picker's callback, so
     * selectStartTimeDate has just been set. The wheel begins at that date, which keeps the end
     * from falling before the start.
     */
    private void selectEndTimeBtnClick() {
        KeyboardUtils.close(this);
        Date initDateObj = selectStartTimeDate;
        DatePicker picker = new DatePicker(this);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        picker.setOnDatePickedListener(new OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {
                Calendar calener = Calendar.getInstance();
                // The picker gives a 1-based month, while Calendar months are 0-based. Hours,
                // minutes, seconds and milliseconds are set to midnight.
                calener.set(year, month - 1, day, 0, 0, 0);
                calener.set(Calendar.MILLISECOND, 0);
                selectEndTimeDate = calener.getTime();
                String startTimeStr = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
                String endTimeStr = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
                selectTimeBtnTitle.setText("从 " + startTimeStr + "\n" + "到 " + endTimeStr);
                // configDateType runs after both dates are stored, so the grouping follows the new
                // span and replaces any grouping chosen from the popup; loadAllData then reads
                // that grouping.
                configDateType();
                loadAllData();
            }
        });

        picker.getTitleView().setText("结束时间");
        wheelLayout.setDateMode(0);
        if (initDateObj != null) {
            wheelLayout.setRange(DateEntity.target(initDateObj), DateEntity.yearOnFuture(10));
        } else {
            wheelLayout.setRange(DateEntity.target(2000, 1, 1), DateEntity.yearOnFuture(10));
        }
        wheelLayout.setDefaultValue(DateEntity.today());
        wheelLayout.setDateLabel("年", "月", "日");
        wheelLayout.setResetWhenLinkage(false);
        picker.show();
    }

    /**
     * Opens the start-date picker, preset to the previous start if there is one. Picking a date
     * stores it and goes straight to the end picker, and nothing reloads until the end is picked
     * too.
     */
    private void selectStartTimeBtnClick() {
        KeyboardUtils.close(this);
        Date initDateObj = selectStartTimeDate;
        DatePicker picker = new DatePicker(this);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        picker.setOnDatePickedListener(new OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {
                Calendar calener = Calendar.getInstance();
                calener.set(year, month - 1, day, 0, 0, 0);
                calener.set(Calendar.MILLISECOND, 0);
                selectStartTimeDate = calener.getTime();
                selectEndTimeBtnClick();
            }
        });

        picker.getTitleView().setText("开始时间");
        wheelLayout.setDateMode(0);
        wheelLayout.setRange(DateEntity.target(2000, 1, 1), DateEntity.yearOnFuture(10));
        if (initDateObj != null) {
            wheelLayout.setDefaultValue(DateEntity.target(initDateObj));
        } else {
            wheelLayout.setDefaultValue(DateEntity.today());
        }
        wheelLayout.setDateLabel("年", "月", "日");
        wheelLayout.setResetWhenLinkage(false);
        picker.show();
    }

    /**
     * Fires three independent asynchronous requests; their responses may arrive in any order, and
     * each one updates only its own label or the chart.
     */
    private void loadAllData() {
        loadSuCaiTotalCount();
        loadSuCaiThisMonthCount();
        loadSuCaiChartData();
    }

    /**
     * Counts uploads for the current teacher, filtered by course package when one is present and
     * by the picked range only when both dates exist; the range goes as a two-element array of
     * yyyy-MM-dd strings.
     */
    private void loadSuCaiTotalCount() {
        Map<String, Object> map = new HashMap<>();
        map.put("roleCode", "teacher");
        map.put("teacherUserid", UserInfoManager.getInstance().getUserId());
        map.put("teacherUuid", UserInfoManager.getInstance().getUuid());

        if (Utils.isNotEmptyString(coursePackageUuid)) {
            map.put("chapterUuid", coursePackageUuid);
        }

        if (selectStartTimeDate != null && selectEndTimeDate != null) {
            String startDateStr = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endDateStr = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startDateStr) && Utils.isNotEmptyString(endDateStr)) {
                map.put("daterange", new String[]{startDateStr, endDateStr});
            }
        }

        RequestBody requestBody = Utils.createRequestBody(map);

        // Threading and error mapping come from RxUtils; if the stream ends in an error, onError
        // does nothing and the label keeps its previous text.
        App.getInstance().getApiService()
                .getUploadSuCaiCount(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        sucaiTotalCountLabel.setText("我的上传素材总数量：" + integer + "个");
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
     * Sends the same request as the total count, but always with a fixed window from 30 days
     * before now to today, ignoring the picked dates.
     */
    private void loadSuCaiThisMonthCount() {
        Map<String, Object> map = new HashMap<>();
        map.put("roleCode", "teacher");
        map.put("teacherUserid", UserInfoManager.getInstance().getUserId());
        map.put("teacherUuid", UserInfoManager.getInstance().getUuid());

        if (Utils.isNotEmptyString(coursePackageUuid)) {
            map.put("chapterUuid", coursePackageUuid);
        }

        Date now = new Date(System.currentTimeMillis());
        String endDateStr = TimeUtils.dateStrWithDate(now, "yyyy-MM-dd");

        // Thirty days is 2,592,000,000 ms, beyond the int range, so the 1000L factor makes the
        // whole product a long.
        Date agoDate = new Date(now.getTime() - 1000L * 60 * 60 * 24 * 30);
        String startDateStr = TimeUtils.dateStrWithDate(agoDate, "yyyy-MM-dd");


        if (Utils.isNotEmptyString(startDateStr) && Utils.isNotEmptyString(endDateStr)) {
            map.put("daterange", new String[]{startDateStr, endDateStr});
        }

        RequestBody requestBody = Utils.createRequestBody(map);

        App.getInstance().getApiService()
                .getUploadSuCaiCount(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        sucaiThisMonthCountLabel.setText("本月上传素材总数量：" + integer + "个");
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
     * Builds the chart request: byType is 2, 1 or 0 for day, month or year, and daterange lists
     * every bucket label between the two ends, not just the ends.
     */
    private void loadSuCaiChartData() {
        Map<String, Object> map = new HashMap<>();
        map.put("roleCode", "teacher");
        map.put("teacherUserid", UserInfoManager.getInstance().getUserId());
        map.put("teacherUuid", UserInfoManager.getInstance().getUuid());

        if (Utils.isNotEmptyString(coursePackageUuid)) {
            map.put("chapterUuid", coursePackageUuid);
        }


        List dateList = new ArrayList<>();
        Date startDate = null;
        Date endDate = null;
        // Uses the picked range when both dates exist, and otherwise the window from now minus 30
        // days to now.
        if (selectStartTimeDate != null && selectEndTimeDate != null) {
            startDate = selectStartTimeDate;
            endDate = selectEndTimeDate;

        } else {
            endDate = new Date(System.currentTimeMillis());
            startDate = new Date(endDate.getTime() - 1000L * 60 * 60 * 24 * 30);
        }

        String dateFormatterStr = null;
        String oriDataFormatterStr = null;

        // oriDataFormatterStr keeps the full pattern used for the request and for parsing the
        // response, while dateFormatterStr becomes the x-axis label pattern; the two differ only
        // for days, where labels drop the year. Example: the default window grouped by day gives
        // 31 yyyy-MM-dd strings.
        switch (selectDateType) {
            case "按日查询":
                map.put("byType", 2);
                dateFormatterStr = "yyyy-MM-dd";
                oriDataFormatterStr = dateFormatterStr;
                dateList.addAll(getDayWithStart(startDate, endDate, dateFormatterStr));
                // 横轴只显示月-日
                dateFormatterStr = "MM-dd";
                break;
            case "按月查询":
                map.put("byType", 1);
                dateFormatterStr = "yyyy-MM";
                oriDataFormatterStr = dateFormatterStr;
                dateList.addAll(getMonthWithStart(startDate, endDate, dateFormatterStr));
                break;
            case "按年查询":
                map.put("byType", 0);
                dateFormatterStr = "yyyy";
                oriDataFormatterStr = dateFormatterStr;

                dateList.addAll(getYearWithStart(startDate, endDate, dateFormatterStr));
                break;
        }

        // An empty list, as when the start is after the end, leaves daterange out of the request.
        if (Utils.isNotEmptyList(dateList)) {
            map.put("daterange", dateList);
        }


        RequestBody requestBody = Utils.createRequestBody(map);

        // Copied into final locals so the anonymous observer can capture them.
        final String finalOriDataFormatterStr = oriDataFormatterStr;

        final String finalShowDataFormatterStr =dateFormatterStr;
        App.getInstance().getApiService()
                .getMonthSuCaiCount(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<List<DateSuCaiCountModel>>() {
                    @Override
                    public void onNext(List<DateSuCaiCountModel> dateSuCaiCountModels) {
                        configSuCaiCountChartWith(dateSuCaiCountModels, finalOriDataFormatterStr, finalShowDataFormatterStr);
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
     * 获得指定日期年份
     *
     * @param startDate  生效日期
     * @param expiryTime 结束日期
     * @param pattern    日期模式 String pattern="yyyy-MM-dd"
     * @return 年份字符串列表
     */
    public static List<String> getYearWithStart(Date startDate, Date expiryTime, String pattern) {
        List<String> names = new ArrayList<String>();

        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Calendar calendarBegin = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendarBegin.setTime(startDate);
        //开始日期定位到当年1月1日
        calendarBegin.set(calendarBegin.get(Calendar.YEAR), Calendar.JANUARY, 01);
        calendarEnd.setTime(expiryTime);
        //结束日期定位到当月2日，以包含结束日期所在的月份
        calendarEnd.set(calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH), 02);
        // Steps a whole year at a time from January 1 of the start year, and keeps going while that
        // point is not after day 2 of the end month. A start after the end gives an empty list.
        while (calendarBegin.before(calendarEnd) || calendarBegin.equals(calendarEnd)) {
            // Example: a start in any month of one year and an end two years later give three
            // labels: the start year, the next year and the end year.
            names.add(dateFormat.format(calendarBegin.getTime()));
            calendarBegin.add(Calendar.YEAR, 1);
        }
        return names;
    }

    /**
     * 获得指定日期月份
     *
     * @param startDate  生效日期
     * @param expiryTime 结束日期
     * @param pattern    日期模式 String pattern="yyyy-MM-dd"
     * @return 月份字符串列表
     */
    public static List<String> getMonthWithStart(Date startDate, Date expiryTime, String pattern) {
        List<String> names = new ArrayList<String>();
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Calendar calendarBegin = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendarBegin.setTime(startDate);
        //开始日期定位到当月1日
        calendarBegin.set(calendarBegin.get(Calendar.YEAR), calendarBegin.get(Calendar.MONTH), 01);
        calendarEnd.setTime(expiryTime);
        //结束日期定位到当月2日，以包含结束日期所在的月份
        calendarEnd.set(calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH), 02);
        // Day 1 against day 2 leaves a full day of margin, so differing times of day never drop
        // the end month. Example: a start on the 20th of a month and an end on the 5th two months
        // later give three labels. A start month later than the end month gives an empty list.
        while (calendarBegin.before(calendarEnd) || calendarBegin.equals(calendarEnd)) {
            names.add(dateFormat.format(calendarBegin.getTime()));
            calendarBegin.add(Calendar.MONTH, 1);
        }
        return names;
    }

    /**
     * 获得指定日期每天
     *
     * @param startDate  生效日期
     * @param expiryTime 结束日期
     * @param pattern    日期模式 String pattern="yyyy-MM-dd"
     * @return 日期字符串列表
     */
    public static List<String> getDayWithStart(Date startDate, Date expiryTime, String pattern) {
        // Both calendars keep their time of day; the set calls below only write back each one's
        // own year, month and day.
        List<String> names = new ArrayList<String>();
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

        Calendar calendarBegin = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendarBegin.setTime(startDate);
        calendarBegin.set(calendarBegin.get(Calendar.YEAR), calendarBegin.get(Calendar.MONTH),
                calendarBegin.get(Calendar.DATE));
        calendarEnd.setTime(expiryTime);
        calendarEnd.set(calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH),
                calendarEnd.get(Calendar.DATE));
        // Both ends are inclusive, and the comparison keeps each date's time of day: picked dates
        // are whole midnights, and the default window of now minus 30 days to now has the same
        // time at both ends and gives 31 labels. A start after the end gives an empty list, and
        // then no daterange is sent.
        while (calendarBegin.before(calendarEnd) || calendarBegin.equals(calendarEnd)) {
            names.add(dateFormat.format(calendarBegin.getTime()));
            calendarBegin.add(Calendar.DATE, 1);
        }
        return names;
    }

    /**
     * Turns the server's per-date counts into one chart point per item, in the server's order, and
     * rescales the y-axis to fit the data.
     */
    private void configSuCaiCountChartWith(List<DateSuCaiCountModel> allData, String dateFormatterStr, String showDataFormatterStr) {

        ArrayList<String> monthArray = new ArrayList<>();
        ArrayList<Integer> countArray = new ArrayList<>();
        int maxCount = 0;
        for (DateSuCaiCountModel itemModel : allData) {
            String dateStr = itemModel.getDate();
            // Each server date is parsed with the request pattern and reformatted with the label
            // pattern, so with day grouping a yyyy-MM-dd value shows as MM-dd.
            String showDateStr = TimeUtils.dateStrWithDate(TimeUtils.dateWithDateStr(dateStr, dateFormatterStr), showDataFormatterStr);
            // An empty reformatted string is replaced by one space, so every point still has a
            // name at its index.
            showDateStr=showDateStr.length()>0?showDateStr:" ";
            monthArray.add(showDateStr);
            countArray.add(itemModel.getCount());
            if (itemModel.getCount() > maxCount) {
                maxCount = itemModel.getCount();
            }
        }

        // Index i of monthArray names the entry at x = i built below, so both lists must stay in
        // the same order and length.
        DayAxisValueFormatter xAxisFormatter = (DayAxisValueFormatter) chart.getXAxis().getValueFormatter();
        xAxisFormatter.setNameArray(monthArray);

        // Leaves 20% headroom over the largest count, so 50 gives 60; when every count is 0 or the
        // list is empty, the maximum is 1 so the axis still spans a range above the minimum of 0.
        float maxLimitCount = 1;
        if (maxCount > 0) {
            maxLimitCount = maxCount * 1.2f;
        }
        chart.getAxisLeft().setAxisMaximum(maxLimitCount);

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        for (int i = 0; i < countArray.size(); i++) {
            yVals1.add(new Entry(i, countArray.get(i)));
        }

        LineDataSet set1 = new LineDataSet(yVals1, " ");

        set1.setDrawIcons(false);
        set1.setColor(Color.parseColor("#1493E1"));
        set1.setCircleColor(Color.parseColor("#1493E1"));
        set1.setLineWidth(1.2f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(true);
        set1.setFormLineWidth(1f);
        set1.setFormSize(15.f);
        set1.setValueTextSize(9f);
        set1.setDrawFilled(true);
        // Fills the area down to the left axis minimum, which is 0 as set in configChartStyle.
        set1.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return chart.getAxisLeft().getAxisMinimum();
            }
        });
        set1.setDrawValues(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1); // add the datasets
        LineData data = new LineData(dataSets);
        // notifyDataSetChanged and invalidate make the chart recompute its ranges and redraw with
        // the new data and axis maximum.
        chart.setData(data);
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

}
