// Stand-in for AndroidPicker's DatimeWheelLayout: a DateWheelLayout plus hour / minute / second NumberPickers, kept inside a range.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.annotation.TimeMode;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;

public class DatimeWheelLayout extends LinearLayout {

    private final DateWheelLayout dateWheelLayout;
    private final NumberPicker hourWheelView;
    private final NumberPicker minuteWheelView;
    private final NumberPicker secondWheelView;
    private final TextView hourLabelView;
    private final TextView minuteLabelView;
    private final TextView secondLabelView;
    private DatimeEntity startValue;
    private DatimeEntity endValue;
    private int selectedHour;
    private int selectedMinute;
    private int selectedSecond;
    private int timeMode = TimeMode.HOUR_24_NO_SECOND;

    public DatimeWheelLayout(Context context) {
        this(context, null);
    }

    public DatimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        dateWheelLayout = new DateWheelLayout(context);
        hourWheelView = new NumberPicker(context);
        minuteWheelView = new NumberPicker(context);
        secondWheelView = new NumberPicker(context);
        hourLabelView = new TextView(context);
        minuteLabelView = new TextView(context);
        secondLabelView = new TextView(context);
        addView(dateWheelLayout);
        addView(hourWheelView);
        addView(hourLabelView);
        addView(minuteWheelView);
        addView(minuteLabelView);
        addView(secondWheelView);
        addView(secondLabelView);
        hourWheelView.setOnValueChangedListener((picker, oldVal, newVal) -> {
            selectedHour = newVal;
            refreshTime();
        });
        minuteWheelView.setOnValueChangedListener((picker, oldVal, newVal) -> {
            selectedMinute = newVal;
            refreshTime();
        });
        secondWheelView.setOnValueChangedListener((picker, oldVal, newVal) -> {
            selectedSecond = newVal;
            refreshTime();
        });
        startValue = DatimeEntity.now();
        endValue = DatimeEntity.yearOnFuture(30);
        TimeEntity now = startValue.getTime();
        selectedHour = now.getHour();
        selectedMinute = now.getMinute();
        selectedSecond = now.getSecond();
        dateWheelLayout.setRange(startValue.getDate(), endValue.getDate());
        dateWheelLayout.onSelectedChanged = this::refreshTime;
        setTimeMode(timeMode);
        refreshTime();
    }

    public void setDateMode(int dateMode) {
        dateWheelLayout.setDateMode(dateMode);
    }

    public void setTimeMode(int timeMode) {
        this.timeMode = timeMode;
        int time = timeMode == TimeMode.NONE ? View.GONE : View.VISIBLE;
        int second = timeMode == TimeMode.HOUR_24_HAS_SECOND || timeMode == TimeMode.HOUR_12_HAS_SECOND ? View.VISIBLE : View.GONE;
        hourWheelView.setVisibility(time);
        hourLabelView.setVisibility(time);
        minuteWheelView.setVisibility(time);
        minuteLabelView.setVisibility(time);
        secondWheelView.setVisibility(second);
        secondLabelView.setVisibility(second);
        refreshTime();
    }

    public void setRange(DatimeEntity startValue, DatimeEntity endValue) {
        if (startValue == null) {
            startValue = DatimeEntity.now();
        }
        if (endValue == null) {
            endValue = DatimeEntity.yearOnFuture(30);
        }
        if (endValue.toTimeInMillis() < startValue.toTimeInMillis()) {
            DatimeEntity tmp = startValue;
            startValue = endValue;
            endValue = tmp;
        }
        this.startValue = startValue;
        this.endValue = endValue;
        dateWheelLayout.setRange(startValue.getDate(), endValue.getDate());
    }

    public void setDefaultValue(DatimeEntity defaultValue) {
        if (defaultValue == null) {
            return;
        }
        TimeEntity time = defaultValue.getTime();
        if (time != null) {
            selectedHour = time.getHour();
            selectedMinute = time.getMinute();
            selectedSecond = time.getSecond();
        }
        if (defaultValue.getDate() != null) {
            dateWheelLayout.setDefaultValue(defaultValue.getDate());
        } else {
            refreshTime();
        }
    }

    public void setDateLabel(CharSequence year, CharSequence month, CharSequence day) {
        dateWheelLayout.setDateLabel(year, month, day);
    }

    public void setTimeLabel(CharSequence hour, CharSequence minute, CharSequence second) {
        hourLabelView.setText(hour);
        minuteLabelView.setText(minute);
        secondLabelView.setText(second);
    }

    private boolean hasSecond() {
        return timeMode == TimeMode.HOUR_24_HAS_SECOND || timeMode == TimeMode.HOUR_12_HAS_SECOND;
    }

    private void refreshTime() {
        if (hourWheelView == null || startValue == null) {
            return;
        }
        DateEntity date = DateEntity.target(dateWheelLayout.getSelectedYear(), dateWheelLayout.getSelectedMonth(), dateWheelLayout.getSelectedDay());
        boolean atStart = date.equals(startValue.getDate());
        boolean atEnd = date.equals(endValue.getDate());
        TimeEntity s = startValue.getTime();
        TimeEntity e = endValue.getTime();
        selectedHour = DateWheelLayout.fill(hourWheelView, atStart ? s.getHour() : 0, atEnd ? e.getHour() : 23, selectedHour);
        atStart = atStart && selectedHour == s.getHour();
        atEnd = atEnd && selectedHour == e.getHour();
        selectedMinute = DateWheelLayout.fill(minuteWheelView, atStart ? s.getMinute() : 0, atEnd ? e.getMinute() : 59, selectedMinute);
        if (!hasSecond()) {
            selectedSecond = 0;
            return;
        }
        atStart = atStart && selectedMinute == s.getMinute();
        atEnd = atEnd && selectedMinute == e.getMinute();
        selectedSecond = DateWheelLayout.fill(secondWheelView, atStart ? s.getSecond() : 0, atEnd ? e.getSecond() : 59, selectedSecond);
    }

    public DateWheelLayout getDateWheelLayout() {
        return dateWheelLayout;
    }

    public int getSelectedYear() {
        return dateWheelLayout.getSelectedYear();
    }

    public int getSelectedMonth() {
        return dateWheelLayout.getSelectedMonth();
    }

    public int getSelectedDay() {
        return dateWheelLayout.getSelectedDay();
    }

    public int getSelectedHour() {
        return selectedHour;
    }

    public int getSelectedMinute() {
        return selectedMinute;
    }

    public int getSelectedSecond() {
        return selectedSecond;
    }

    public NumberPicker getHourWheelView() {
        return hourWheelView;
    }

    public NumberPicker getMinuteWheelView() {
        return minuteWheelView;
    }

    public NumberPicker getSecondWheelView() {
        return secondWheelView;
    }
}
