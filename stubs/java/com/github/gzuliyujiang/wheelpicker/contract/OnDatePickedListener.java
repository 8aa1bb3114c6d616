// Stand-in for AndroidPicker's OnDatePickedListener (month is 1-based).
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnDatePickedListener {
    void onDatePicked(int year, int month, int day);
}
