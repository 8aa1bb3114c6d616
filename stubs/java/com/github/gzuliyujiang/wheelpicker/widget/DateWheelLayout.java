// Stand-in for AndroidPicker's DateWheelLayout: year / month / day NumberPickers kept inside a range, with labels.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.annotation.DateMode;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;

import java.util.Calendar;

public class DateWheelLayout extends LinearLayout {

    private final NumberPicker yearWheelView;
    private final NumberPicker monthWheelView;
    private final NumberPicker dayWheelView;
    private final TextView yearLabelView;
    private final TextView monthLabelView;
    private final TextView dayLabelView;
    private DateEntity startValue;
    private DateEntity endValue;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private boolean resetWhenLinkage = true;
    Runnable onSelectedChanged;

    public DateWheelLayout(Context context) {
        this(context, null);
    }

    public DateWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearWheelView = new NumberPicker(context);
        monthWheelView = new NumberPicker(context);
        dayWheelView = new NumberPicker(context);
        yearLabelView = new TextView(context);
        monthLabelView = new TextView(context);
        dayLabelView = new TextView(context);
        addView(yearWheelView);
        addView(yearLabelView);
        addView(monthWheelView);
        addView(monthLabelView);
        addView(dayWheelView);
        addView(dayLabelView);
        yearWheelView.setOnValueChangedListener((picker, oldVal, newVal) -> {
            selectedYear = newVal;
            if (resetWhenLinkage) {
                selectedMonth = 1;
                selectedDay = 1;
            }
            refresh();
        });
        monthWheelView.setOnValueChangedListener((picker, oldVal, newVal) -> {
            selectedMonth = newVal;
            if (resetWhenLinkage) {
                selectedDay = 1;
            }
            refresh();
        });
        dayWheelView.setOnValueChangedListener((picker, oldVal, newVal) -> {
            selectedDay = newVal;
            refresh();
        });
        DateEntity today = DateEntity.today();
        startValue = today;
        endValue = DateEntity.yearOnFuture(30);
        selectedYear = today.getYear();
        selectedMonth = today.getMonth();
        selectedDay = today.getDay();
        refresh();
    }

    public void setDateMode(int dateMode) {
        yearWheelView.setVisibility(View.VISIBLE);
        yearLabelView.setVisibility(View.VISIBLE);
        monthWheelView.setVisibility(View.VISIBLE);
        monthLabelView.setVisibility(View.VISIBLE);
        dayWheelView.setVisibility(View.VISIBLE);
        dayLabelView.setVisibility(View.VISIBLE);
        if (dateMode == DateMode.NONE) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        if (dateMode == DateMode.YEAR_MONTH) {
            dayWheelView.setVisibility(View.GONE);
            dayLabelView.setVisibility(View.GONE);
        } else if (dateMode == DateMode.MONTH_DAY) {
            yearWheelView.setVisibility(View.GONE);
            yearLabelView.setVisibility(View.GONE);
        }
    }

    public void setRange(DateEntity startValue, DateEntity endValue) {
        if (startValue == null) {
            startValue = DateEntity.today();
        }
        if (endValue == null) {
            endValue = DateEntity.yearOnFuture(30);
        }
        if (endValue.toTimeInMillis() < startValue.toTimeInMillis()) {
            DateEntity tmp = startValue;
            startValue = endValue;
            endValue = tmp;
        }
        this.startValue = startValue;
        this.endValue = endValue;
        refresh();
    }

    public void setDefaultValue(DateEntity defaultValue) {
        if (defaultValue == null) {
            return;
        }
        selectedYear = defaultValue.getYear();
        selectedMonth = defaultValue.getMonth();
        selectedDay = defaultValue.getDay();
        refresh();
    }

    public void setDateLabel(CharSequence year, CharSequence month, CharSequence day) {
        yearLabelView.setText(year);
        monthLabelView.setText(month);
        dayLabelView.setText(day);
    }

    public void setResetWhenLinkage(boolean resetWhenLinkage) {
        this.resetWhenLinkage = resetWhenLinkage;
    }

    private void refresh() {
        long selected = DateEntity.target(selectedYear, selectedMonth, 1).toTimeInMillis();
        if (selected < DateEntity.target(startValue.getYear(), startValue.getMonth(), 1).toTimeInMillis()) {
            selectedYear = startValue.getYear();
            selectedMonth = startValue.getMonth();
            selectedDay = startValue.getDay();
        } else if (selected > DateEntity.target(endValue.getYear(), endValue.getMonth(), 1).toTimeInMillis()) {
            selectedYear = endValue.getYear();
            selectedMonth = endValue.getMonth();
            selectedDay = endValue.getDay();
        }
        selectedYear = fill(yearWheelView, startValue.getYear(), endValue.getYear(), selectedYear);
        int minMonth = selectedYear == startValue.getYear() ? startValue.getMonth() : 1;
        int maxMonth = selectedYear == endValue.getYear() ? endValue.getMonth() : 12;
        selectedMonth = fill(monthWheelView, minMonth, maxMonth, selectedMonth);
        int minDay = selectedYear == startValue.getYear() && selectedMonth == startValue.getMonth() ? startValue.getDay() : 1;
        int maxDay = selectedYear == endValue.getYear() && selectedMonth == endValue.getMonth()
                ? endValue.getDay() : daysInMonth(selectedYear, selectedMonth);
        selectedDay = fill(dayWheelView, minDay, maxDay, selectedDay);
        if (onSelectedChanged != null) {
            onSelectedChanged.run();
        }
    }

    static int fill(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(min, max));
        picker.setMinValue(min);
        picker.setWrapSelectorWheel(false);
        int v = Math.max(min, Math.min(max, value));
        picker.setValue(v);
        return v;
    }

    private static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public DateEntity getStartValue() {
        return startValue;
    }

    public DateEntity getEndValue() {
        return endValue;
    }

    public int getSelectedYear() {
        return selectedYear;
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public NumberPicker getYearWheelView() {
        return yearWheelView;
    }

    public NumberPicker getMonthWheelView() {
        return monthWheelView;
    }

    public NumberPicker getDayWheelView() {
        return dayWheelView;
    }
}
