// Stand-in for AndroidPicker's OnDatimePickedListener (month is 1-based).
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnDatimePickedListener {
    void onDatimePicked(int year, int month, int day, int hour, int minute, int second);
}
